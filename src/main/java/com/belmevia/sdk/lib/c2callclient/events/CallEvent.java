/*
 * Carries the details of one call as an event of type Call: contact, time, duration, credits and
 * status, plus a set of flags that records which of those fields were filled in. Each setter
 * stores its value and adds the matching flag. Consumers should ask isValid before trusting a
 * getter, because unset fields keep their defaults (null or 0). The group-video-full flag sits
 * outside that set and outside toString.
 */
package com.belmevia.sdk.lib.c2callclient.events;

import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;

import java.util.EnumSet;

public class CallEvent extends SCEvent {

	public CallEvent(SCEventSource src) {
		super(C2CallEventType.Call, src);
	}

	public CallEvent(String contact, long time, long duration, String credits,
			SCCallStatus status, EnumSet<ValidContent> validMask, SCEventSource src) {
		super(C2CallEventType.Call, src);

		setContact(contact);
		setTime(time);
		setDuration(duration);
		setCredits(credits);
		setStatus(status);
		
		// Replaces the set the setters above just filled, so only the flags in validMask count; a
		// null mask makes every isValid call return false.
		_validMask = validMask;
	}

	public static CallEvent createByContact(String contact, SCEventSource src){
		CallEvent ret = new CallEvent(src);
		ret.setContact(contact);
		return ret;
	}
	
	public CallEvent(String contact, long time, long duration, String credits, SCCallStatus status, SCEventSource src){
		this(src);
		setContact(contact);
		setTime(time);
		setDuration(duration);
		setCredits(credits);
		setStatus(status);
	}
	
	public CallEvent(long duration, SCEventSource src) {
		this(src);
		setDuration(duration);
	}

	public CallEvent(SCCallStatus status, SCEventSource src) {
		this(src);
		setStatus(status);
	}

	public CallEvent(String credits, SCEventSource src) {
		this(src);
		setCredits(credits);
		// setCredits already flagged Credits; a fresh set holding only that flag takes its place,
		// with the same result.
		_validMask = EnumSet.of(ValidContent.Credits);
	}

	public enum ValidContent{
		Contact, Time, Duration, Credits, Status
	}
	
	/**
	 * The initializer runs right after the superclass constructor and before any constructor body,
	 * so setters called from constructors find a non-null set.
	 */
	private EnumSet<ValidContent> _validMask = EnumSet.noneOf(ValidContent.class);
	public boolean isValid(ValidContent content){
		return _validMask == null ? false : _validMask.contains(content);
	}
	
	/**
	 * Returns the set itself, not a copy, so changes made by the caller alter what isValid
	 * reports.
	 */
	public EnumSet<ValidContent> getValidMask(){
		return _validMask;
	}

	private String _contact;
	private String _credits;
	private long _duration;
	private SCCallStatus _status;
	private long _time;

	public void setCredits(String _credits) {
		this._credits = _credits;
		_validMask.add(ValidContent.Credits);
	}

	public String getCredits() {
		return _credits;
	}

	public void setStatus(SCCallStatus status) {
		this._status = status;
		_validMask.add(ValidContent.Status);
	}

	public SCCallStatus getStatus() {
		return _status;
	}

	public void setContact(String _contact) {
		this._contact = _contact;
		_validMask.add(ValidContent.Contact);
	}

	public String getContact() {
		return _contact;
	}

	public void setTime(long _time) {
		this._time = _time;
		_validMask.add(ValidContent.Time);		
	}

	public long getTime() {
		return _time;
	}

	public void setDuration(long _duration) {
		this._duration = _duration;
		_validMask.add(ValidContent.Duration);
	}

	public long getDuration() {
		return _duration;
	}

	@Override
	public String toString() {
		return "CallEvent:\n\tContact: " + _contact + "\n\tCredits: "
				+ _credits + "\n\tDuration: " + _duration + "\n\tStatus: "
				+ _status + "\n\tTime: " + _time + "\n";
	}

	
	private boolean _isGroupVideoFull = false;;	
	public void setGroupVideoFull(boolean isGroupVideoFull){
		_isGroupVideoFull = isGroupVideoFull;
	}
	
	public boolean isGroupVideoFull(){
		return _isGroupVideoFull; 
	}

}
