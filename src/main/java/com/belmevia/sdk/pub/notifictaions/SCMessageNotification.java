/*
 * Message notification that carries text, a message id, a line and an action type on top of the
 * sender uid. Its Parcel layout is the base type and source ordinals, then the uid, message,
 * action-type ordinal (-1 for null), mid and line. The Parcel constructor reads these back in
 * exactly this order. SCNotifier reads the text through getDisplayMessage for both the content
 * text and the ticker.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

public class SCMessageNotification extends SCBaseFriendNotification{

	/**
	 * Every shown constructor assigns this field afterwards, so the convenience constructors that
	 * pass null leave it null rather than None.
	 */
	private SCMessageActionType _actionType = SCMessageActionType.None;
	
	private String _message;
	private String _mid;
	private String _line;

	public static final Parcelable.Creator<SCMessageNotification> CREATOR
	= new Parcelable.Creator<SCMessageNotification>() {
		public SCMessageNotification createFromParcel(Parcel in) {
			return new SCMessageNotification(in);
		}

		public SCMessageNotification[] newArray(int size) {
			return new SCMessageNotification[size];
		}
	};

	/**
	 * The implicit super() first sets a null type and an UNSPECIFIED source. The inherited
	 * readFromParcel then replaces them with the parceled type, source and uid before the message
	 * fields are read.
	 */
	protected SCMessageNotification(Parcel in){
		super.readFromParcel(in);
		_message = in.readString();
		int tmp_actionType = in.readInt();
		_actionType = tmp_actionType == -1 ? null : SCMessageActionType.values()[tmp_actionType];
		_mid = in.readString();
		_line = in.readString();
	}
	
	public SCMessageNotification(String message, String uid, String line, String mid, SCMessageActionType actionType, SCEventSource src){
		super(NotificationType.Message, uid, src);
		_message = message;
		_actionType = actionType;
		_mid = mid;
		_line = line;
	}

	/**
	 * Chains down to the six-argument constructor with the message, line, mid and action type all
	 * null.
	 */
	public SCMessageNotification(){
		this(SCEventSource.UNSPECIFIED);
	}
	
	public SCMessageNotification(SCEventSource src){
		this(null, src);
	}

	public SCMessageNotification(String uid, SCEventSource src){
		this(null, uid, null, null, src);
	}

	public SCMessageNotification(String message, String uid, String mid, SCMessageActionType actionType, SCEventSource src){
		this(message, uid, null, mid, actionType, src);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(_message);
		dest.writeInt(_actionType == null ? -1 : _actionType.ordinal());
		dest.writeString(_mid);
		dest.writeString(_line);
	}
	
	public String getRawMessage(){
		return _message;
	}
	
	public String getDisplayMessage(){
		return _message;
		
	}
	public void setMessage(String message){
		_message = message;
	}

	public String getMid() {
		return _mid;
	}

	public void setMid(String mid) {
		this._mid = mid;
	}

	public SCMessageActionType getActionType(){
		return _actionType;
	}

	public void setActionType(SCMessageActionType type){
		_actionType = type;
	}

	public String getLine(){
		return _line;
	}

	public void setLine(String line) {
		this._line = line;
	}

	@Override
	public String toString() {
		return "SCMessageNotification{" +
				"_uid=" + getUid() +
				", _actionType=" + _actionType +
				", _mid='" + _mid + '\'' +
				", _line='" + _line + '\'' +
				"_message='" + _message + '\'' +
				"} " + super.toString();
	}

}
