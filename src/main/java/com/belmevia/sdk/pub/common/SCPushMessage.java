/*
 * Turns the extras of a push Intent into a notification object and carries it between components
 * as a Parcelable. createMessage reads the short extra keys, parses the push type, and fills the
 * object through setters. setMessage splits a "name: text" message into a sender name and the text
 * to display. writeToParcel writes the base fields first and then its own four fields, and
 * readFromParcel must read them back in that same order.
 */
package com.belmevia.sdk.pub.common;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.BaseNotification;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCPushMessage extends BaseNotification implements Parcelable {

	public static SCPushMessage createMessage(Intent intent, SCEventSource source){
		String message = intent.getStringExtra("msg");
		String uid = intent.getStringExtra("uid");
		String mid = intent.getStringExtra("mid");
		String messageType = intent.getStringExtra("mt");
		String ptype = intent.getStringExtra("pt");
		String actionType = intent.getStringExtra("ac");
		
		Ln.d("fc_tmp", "GcmIntentService.generateMessage()\n\tac:%s\n\tpt:%s\n\tmt:%s\n\tmid:%s\n\tuid:%s\n\tmsg:%s", 
        		actionType, ptype, messageType, mid, uid, message);

		// Stays -1 when "pt" is missing, empty or not a number; for example, "abc" throws
		// NumberFormatException, which is caught, and the value stays -1.
		int pushType = -1;
		try{
			if(!StringExtra.isNullOrEmpty(ptype))
				pushType = Integer.parseInt(ptype);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Ln.d("fc_tmp", "USER_ID: %s", uid);
		
		SCPushMessage result = new SCPushMessage(source);
		// Besides storing the message, this also sets the user name and display text.
		result.setMessage(message);
		result.setUid(uid);
		result.SetMid(mid);
		result.setMessageType(messageType);
		result.setPushType(pushType);
		result.setActionType(SCMessageActionType.create(actionType));
		return result;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public SCPushMessage createFromParcel (Parcel in) {
			return new SCPushMessage(in); 
		}

		@Override
		public SCPushMessage [] newArray(int size) {
			return new SCPushMessage[size];
		}
	}; 

	
	public SCPushMessage(SCEventSource source){
		super(source);
	}
	
	/**
	 * Starts with the UNSPECIFIED source, then reads the fields in the order writeToParcel wrote
	 * them.
	 */
	public SCPushMessage(Parcel in) {
		super(SCEventSource.UNSPECIFIED);
		
		readFromParcel(in);
	}

	
	private String _displayMessage;
	private String _userName;
	private String _sound;
	private int _pushType = -1;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(_pushType);
		dest.writeString(_sound);
		dest.writeString(_displayMessage);
		dest.writeString(_userName);
	}
	
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		_pushType = in.readInt();
		_sound = in.readString();
		_displayMessage = in.readString();
		_userName = in.readString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PushType: ").append(_pushType)
		.append("; Type: ").append(getMessageType())
		.append("; uid: ").append(getUid())
		.append("; mid: ").append(getMid())
		.append("; action: ").append(getActionType())
		.append("; source: ").append(getSource())
		.append("; Message: ").append(getMessage());
		
		return sb.toString();
	}

	@Override
	public void setMessage(String message){
		super.setMessage(message);
		_displayMessage = message; 
		if(!StringExtra.isNullOrEmpty(message)){
			// "<user name>: <text>" is split into sender and displayed text
			String parts [] = message.split(": ", 2);
			// With a limit of 2, "Bob: hi: there" gives user name "Bob" and display text "hi:
			// there". A message without ": " is displayed whole, and the user name keeps its
			// earlier value.
			if(parts.length == 2){
				_userName = parts [0];
				_displayMessage = parts [1];
			}
		}
	}
	
	@Override
	public String getDisplayMessage() {
		return _displayMessage;
	}

	public String getUserName() {
		return _userName;
	}
	
	public int getPushType() {
		return _pushType;
	}

	public void setPushType(int type) {
		_pushType = type;
	}

	public String getSound() {
		return _sound;
	}

	public void setSound(String sound) {
		this._sound = sound;
	}

}
