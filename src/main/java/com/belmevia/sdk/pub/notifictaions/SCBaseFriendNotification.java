/*
 * Adds a sender user id to the base notification for the message and missed-call kinds. The uid is
 * parceled right after the base type and source fields, and readFromParcel reads it back from the
 * same position, so subclasses put their own fields after it. getDisplayName looks the uid up
 * through the SDK's contact resolver and returns null for a null or empty uid without calling it.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.os.Parcel;

import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.core.C2CallSdk;

public abstract class SCBaseFriendNotification extends SCBaseNotification{
	private String _uid;
	
	public SCBaseFriendNotification(){
		this(null, SCEventSource.UNSPECIFIED);
	}
	
	public SCBaseFriendNotification(NotificationType type, SCEventSource src){
		this(type, null, src);
	}
	
	public SCBaseFriendNotification(NotificationType type, String userid, SCEventSource src){
		super(type, src);
		_uid = userid;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(getUid());
	}
	
	@Override
	protected void readFromParcel(Parcel in){
		super.readFromParcel(in);
		setUid(in.readString());
	}
	
	public String getUid() {
		return _uid;
	}
	public void setUid(String uid) {
		this._uid = uid;
	}
	public String getDisplayName(){
		return StringExtra.isNullOrEmpty(_uid) ? null : C2CallSdk.contactResolver().getDisplayNameByUserid(_uid, true);
	}
	
	
	@Override
	public String toString() {
		return getClass().getName() +"{" +
				"_uid='" + _uid + '\'' +
				"} " + super.toString();
	}

}
