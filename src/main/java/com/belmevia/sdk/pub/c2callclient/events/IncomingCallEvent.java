/*
 * Describes an incoming call or its hang-up. Each tracked setter records its field in _validMask.
 * Consumers call isValid to tell a set value from a default, such as a time of 0 or a null call
 * id.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.EnumSet;

public class IncomingCallEvent extends SCEvent {

	public enum ValidContent {
		To,
		CallId,
		UserId,
		Time,
		HungUp
	}

	private String _to;
	private String _callid;
	private String _userid;
	private long _time;
	private boolean _hungUp;
	private boolean _useVideo = false;
	private boolean _isPushCall = false;
	private boolean _isRemoteCanceled = false;
	private String _fixedName;
	/**
	 * Starts empty. Only To, CallId, UserId, Time and HungUp are tracked, so the video, push,
	 * remote-cancel and fixed-name values never appear here.
	 */
	private EnumSet<ValidContent> _validMask = EnumSet.noneOf(ValidContent.class);

	public IncomingCallEvent(SCEventSource src) {
		super(C2CallEventType.IncomingCall, src);
	}

	/**
	 * Marks Time, UserId and CallId valid; To and HungUp stay invalid until they are set.
	 */
	public IncomingCallEvent(long time, String callid, String userid, SCEventSource src) {
		this(src);
		setTime(time);
		setUserid(userid);
		setCallid(callid);
	}

	/**
	 * Marks only HungUp valid; the remote-cancel flag is stored but not tracked.
	 */
	public IncomingCallEvent(boolean hungUp, boolean isRemoteCanceled, SCEventSource src) {
		this(src);
		setHungUp(hungUp);
		setRemoteCanceled(isRemoteCanceled);
	}

	public String getCallid() {
		return _callid;
	}

	/**
	 * Setting null still marks CallId valid, because validity here means the setter was called,
	 * not that the value is non-null.
	 */
	public void setCallid(String callid) {
		_callid = callid;
		_validMask.add(ValidContent.CallId);
	}

	public void setRemoteCanceled(boolean isRemoteCanceled) {
		_isRemoteCanceled = isRemoteCanceled;
	}

	public boolean isRemoteCanceled() {
		return _isRemoteCanceled;
	}

	public void setUserid(String callerId) {
		_userid = callerId;
		_validMask.add(ValidContent.UserId);
	}

	public String getUserid() {
		return _userid;
	}

	public void setTime(long time) {
		_time = time;
		_validMask.add(ValidContent.Time);
	}

	public long getTime() {
		return _time;
	}

	public void setHungUp(boolean hungUp) {
		_hungUp = hungUp;
		_validMask.add(ValidContent.HungUp);
	}

	public String getTo() {
		return _to;
	}

	public void setTo(String to) {
		_to = to;
		_validMask.add(ValidContent.To);
	}

	public boolean isHungUp() {
		return _hungUp;
	}

	public boolean isValid(ValidContent content) {
		return _validMask == null ? false : _validMask.contains(content);
	}

	public boolean useVideo() {
		return _useVideo;
	}

	public void setUseVideo(boolean useVideo) {
		_useVideo = useVideo;
	}

	public boolean isPushCall() {
		return _isPushCall;
	}

	public void setPushCall(boolean value) {
		_isPushCall = value;
	}

	public void setFixedName(String name) {
		_fixedName = name;
	}

	public String getFixedName() {
		return _fixedName;
	}

}
