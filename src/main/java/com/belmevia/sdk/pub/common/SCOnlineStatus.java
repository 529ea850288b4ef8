/*
 * Maps integer presence codes to status constants and back, and gives each status a localized
 * label. create turns a received code into a constant and value() returns the code, so codes 0 to
 * 8 round-trip. toString reads its labels through C2CallSdk.instance().getContext(), so that
 * context must be available when it is called.
 */
package com.belmevia.sdk.pub.common;

import android.content.res.Resources;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;

public enum SCOnlineStatus {
	None(-1),
	Offline(0),
	Online(1),
	Forward(2),
	Invisible(3),
	Away(4),
	Busy(5),
	ActiveGroup(6),
	OnlineVideo(7),
	Push(8),
	; 
	
	private int _value;
	
	private SCOnlineStatus(int value) {
		_value = value;
	}

	public static SCOnlineStatus defaultStatus() {
		return Offline;
	}
	
	public static SCOnlineStatus create(int value) {
		
		// Any code without a case, including -1 or 10, stays None.
		SCOnlineStatus status = None;
		
		switch(value) {
		
		case 0:
			status = Offline;
			break;
		// Code 9 yields Online, whose value() is 1, so 9 does not come back out of value().
		case 9: // 9 is treated as Online
		case 1:
			status = Online;
			break;
		case 2:
			status = Forward;
			break;
		case 3:
			status = Invisible;
			break;
		case 4:
			status = Away;
			break;
		case 5:
			status = Busy;
			break;
		case 6:
			status = ActiveGroup;
			break;
		case 7:
			status = OnlineVideo;
			break;
		case 8:
			status = Push;
			break;
		}
		return status;
	}	

	/**
	 * None, Offline, Invisible, Away, Busy and Push all return false.
	 */
	public boolean isAvailable() {
		return this == Online || 
			   this == OnlineVideo || 
			   this == ActiveGroup || 
			   this == OnlineVideo ||
			   this == Forward;
	}
	
	/**
	 * Only Offline returns false, so None also counts as online.
	 */
	public boolean isOnline() {
		return this != Offline;
	}

	public boolean isNotImplementedYet() {
		return this == Away || this == Invisible;
	}
	public int value() {
		return _value;
	}
	@Override
	public String toString() {
		Resources res = C2CallSdk.instance().getContext().getResources();
		String str = null;
		// None has no case here, so its label is null.
		switch(this) {
		case Offline: str = res.getString(R.string.sc_online_status_offline); break;
		case Online: str = res.getString(R.string.sc_online_status_online); break;
		case Forward: str = res.getString(R.string.sc_online_status_forward); break;
		case Invisible: str = res.getString(R.string.sc_online_status_invisible); break;
		case Away: str = res.getString(R.string.sc_online_status_away); break;
		case Busy: str = res.getString(R.string.sc_online_status_busy); break;
		case ActiveGroup: str = res.getString(R.string.sc_online_status_active_group); break;
		case OnlineVideo: str = res.getString(R.string.sc_online_status_online_video); break;
		case Push: str = res.getString(R.string.sc_online_status_push); break;
		}
		return str;
	}	
}
