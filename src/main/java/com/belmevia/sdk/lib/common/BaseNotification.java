/*
 * Holds a notification's message, type, user and message ids, action type and event source, and
 * carries them through Android Parcels. writeToParcel and readFromParcel must keep the same order:
 * four strings, the action type as an int, then the source as a Serializable. CREATOR always
 * rebuilds a plain BaseNotification, while subclasses can extend readFromParcel.
 */
package com.belmevia.sdk.lib.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;

public class BaseNotification implements Parcelable {
	private String _message;
	private String _uid;
	private String _mid;
	private SCMessageActionType _actionType; 
	private String _messageType;
	private SCEventSource _source;
	
	public BaseNotification(SCEventSource eventSource){
		_source = eventSource;
	}

	public BaseNotification(Parcel parcel){
		// A subclass override of readFromParcel runs here, before the subclass's own field
		// initializers have run.
		readFromParcel(parcel);
	}
	
	public void setSource(SCEventSource source){
		_source = source;
	}

	public SCEventSource getSource(){
		return _source;
	}
	
	public String getMessage() {
		return _message;
	}

	public void setMessage(String message) {
		this._message = message;
	}

	public String getDisplayMessage(){
		// Returns the same value as getMessage.
		return _message;
	}

	public String getMessageType() {
		return _messageType;
	}

	public void setMessageType(String messageType) {
		this._messageType = messageType;
	}

	public String getUid() {
		return _uid;
	}

	public void setUid(String uid) {
		this._uid = uid;
	}

	public String getMid() {
		return _mid;
	}

	public void SetMid(String mid) {
		this._mid = mid;
	}

	
	public SCMessageActionType getActionType() {
		return _actionType;
	}

	public void setActionType(SCMessageActionType actionType) {
		this._actionType = actionType;
	}
	

	
	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_message);
		dest.writeString(_messageType);
		dest.writeString(_uid);
		dest.writeString(_mid);
		// A null action type is written as None's value so the int slot is always present. On
		// reading, SCMessageActionType.create decides what comes back.
		int actionType = _actionType != null ? _actionType.value() : SCMessageActionType.None.value();
		dest.writeInt(actionType);
		// writeSerializable needs SCEventSource to be Serializable; a null source reads back as
		// null.
		dest.writeSerializable(_source);
	}

	protected void readFromParcel(Parcel in){
		_message = in.readString();
		_messageType = in.readString();
		_uid = in.readString();
		_mid = in.readString();
		_actionType = SCMessageActionType.create(in.readInt());
		_source = (SCEventSource) in.readSerializable();
	}
	
	 public static final Parcelable.Creator<BaseNotification> CREATOR
     = new Parcelable.Creator<BaseNotification>() {
		 public BaseNotification createFromParcel(Parcel in) {
		     return new BaseNotification(in);
		 }

		 public BaseNotification[] newArray(int size) {
		     return new BaseNotification[size];
		 }
	};
}
