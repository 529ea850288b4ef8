/*
 * Holds one missed-event notification as public, freely writable fields and derives a display name
 * for its sender from the name and email fields.
 */
package com.belmevia.sdk.pub.services.notifier;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.extra.ContactExtra;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class MissedMessageNotification {
	public String	eventid;
	public String	userid;
	public int		missedEventCount;
	public String	description;
	public long		timevalue;
	public String	firstname;
	public String	lastname;
	public String	email;
	public boolean	sound;

	/**
	 * Leaves every field at its Java default, for callers that fill the fields afterwards.
	 */
	public MissedMessageNotification() {
	}

	public MissedMessageNotification(String eventid, String userid, int missedEventCount, String description,
			long timevalue, String firstname, String lastname, String email, boolean sound) {
		super();
		this.eventid = eventid;
		this.userid = userid;
		this.missedEventCount = missedEventCount;
		this.description = description;
		this.timevalue = timevalue;
		this.firstname = firstname;
		this.lastname = lastname;
		this.email = email;
		this.sound = sound;
	}

	public String getDisplayName() {
		String name = ContactExtra.getDispalayName(firstname, lastname, email);
		// When ContactExtra yields null or an empty name, the localized sc_std_label_unknown
		// string from the SDK resources replaces it.
		if (StringExtra.isNullOrEmpty(name)) {
			name = C2CallSdk.instance().getContext().getString(R.string.sc_std_label_unknown);
		}
		return name;
	}
}
