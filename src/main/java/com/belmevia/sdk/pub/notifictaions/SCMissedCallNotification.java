/*
 * Missed-call notification with no fields beyond the sender uid, fixed to the MissedCall type. Its
 * Parcel layout is only the inherited type, source and uid. The Parcel constructor reads them
 * through readFromParcel after the implicit no-argument super constructor has set a null type.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

public class SCMissedCallNotification extends SCBaseFriendNotification{

	public static final Parcelable.Creator<SCMissedCallNotification> CREATOR
	= new Parcelable.Creator<SCMissedCallNotification>() {
		public SCMissedCallNotification createFromParcel(Parcel in) {
			return new SCMissedCallNotification(in);
		}

		public SCMissedCallNotification[] newArray(int size) {
			return new SCMissedCallNotification[size];
		}
	};

	protected SCMissedCallNotification(){
		this(null, SCEventSource.UNSPECIFIED);
	}

	public SCMissedCallNotification(String userid, SCEventSource src){
		super(NotificationType.MissedCall, userid, src);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	protected SCMissedCallNotification(Parcel in){
		super.readFromParcel(in);
	}

}
