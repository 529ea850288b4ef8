/*
 * Holds what a call pane shows about one call (direction, interlocutor, status, time, duration and
 * credits) plus a set of flags marking which of these fields carry a value. Every setter adds its
 * field's flag, so isValid reports which fields were set. merge builds a copy of this object and
 * overwrites it with each flagged field of another instance, so a partial update replaces only
 * what it carries. The group-video flag is kept outside the mask.
 */
package com.belmevia.sdk.lib.globalcallpane;

import com.belmevia.sdk.pub.common.SCCallStatus;

import java.util.EnumSet;

public class CallpaneData {
	/**
	 * Names the fields tracked in the valid mask; merge takes over every one of them except
	 * Credits.
	 */
	public enum ValidContent{
		Interlocutor,
		Time,
		Duration,
		Credits,
		Status,
		Direction
	}

	//ctor
	public CallpaneData(){
	}

	/**
	 * Assigns the fields directly instead of through the setters, so the mask stays empty and
	 * isValid returns false even for direction and interlocutor.
	 */
	public CallpaneData(CallDirection direction, String interlocutor){
		_direction = direction;
		_interlocutor = interlocutor;
	}
	public CallpaneData(CallDirection direction, String detail, SCCallStatus status,
			long time, long duration, String credits){
		setDirection(direction);
		setInterlocutor(detail);
		setStatus(status);
		setTime(time);
		setDuration(duration);
		setCredits(credits);
	}

	/**
	 * The setters first flag all six fields, then the given set replaces that mask, so only the
	 * caller's flags count; the object keeps the caller's set itself, so later setter calls add to
	 * it.
	 */
	public CallpaneData(CallDirection direction, String detail, SCCallStatus status,
			long time, long duration, String credits, EnumSet<ValidContent> validMask){
		setDirection(direction);
		setInterlocutor(detail);
		setStatus(status);
		setTime(time);
		setDuration(duration);
		setCredits(credits);
		_validMask = validMask;
	}

	/**
	 * Copies through the setters, so the copy has all six flags set whatever the source's mask
	 * held, and its group-video flag stays false.
	 */
	public CallpaneData(CallpaneData src){
		setInterlocutor(src.getInterlocutor());
		setTime(src.getTime());
		setDuration(src.getDuration());
		setCredits(src.getCredits());
		setStatus(src.getStatus());
		setDirection(src.getDirection());
	}

	/**
	 * Direction keeps its value, but once the mask is emptied it is reported invalid like every
	 * other field.
	 */
	public void clear(){
		_interlocutor = "";
		_status = SCCallStatus.None;
		_time = 0;
		_duration = 0;
		_credits = "";
		_validMask.clear();
	}

	public boolean isValid(ValidContent content){
		// The mask can only be null when the seven-argument constructor was given null.
		return _validMask == null ? false : _validMask.contains(content);

	}

	//time
	public long getTime() {
		return _time;
	}
	public void setTime(long time) {
		this._time = time;
		_validMask.add(ValidContent.Time);
	}

	//credits
	public void setCredits(String credits){
		_credits = credits;
		_validMask.add(ValidContent.Credits);

	}
	public String getCredits(){
		return _credits;
	}

	//status
	public void setStatus(SCCallStatus status) {
		_status = status;
		_validMask.add(ValidContent.Status);
	}
	public SCCallStatus getStatus() {
		return _status;
	}

	//duration
	public void setDuration(long duration) {
		_duration = duration;
		_validMask.add(ValidContent.Duration);

	}
	public long getDuration(){
		return _duration;
	}

	//direction
	public void setDirection(CallDirection direction) {
		_direction = direction;
		_validMask.add(ValidContent.Direction);
	}
	public CallDirection getDirection() {
		return _direction;
	}

	//interlocutor
	public void setInterlocutor(String interlocutor) {
		_interlocutor = interlocutor;
		_validMask.add(ValidContent.Interlocutor);
	}
	public String getInterlocutor() {
		return _interlocutor;
	}

	public void setGroupVideoFull(boolean isGroupVideoFull) {
		this._isGroupVideoFull = isGroupVideoFull;
	}

	public boolean isGroupVideoFull() {
		return _isGroupVideoFull;
	}

	public CallpaneData merge(CallpaneData toMerge){
		// Example: this holds status A and time 5, and toMerge has only status B set. The copy
		// starts fully flagged with A and 5, then its status becomes B, giving B and 5.
		CallpaneData ret = new CallpaneData(this);

		if(toMerge.isValid(ValidContent.Direction))
			ret.setDirection(toMerge.getDirection());
		if(toMerge.isValid(ValidContent.Interlocutor))
			ret.setInterlocutor(toMerge.getInterlocutor());
		if(toMerge.isValid(ValidContent.Status))
			ret.setStatus(toMerge.getStatus());
		if(toMerge.isValid(ValidContent.Time))
			ret.setTime(toMerge.getTime());
		if(toMerge.isValid(ValidContent.Duration))
			ret.setDuration(toMerge.getDuration());
		return ret;
	}

	@Override
	public String toString() {
		return "CallpaneData{" +
				"_validMask=" + _validMask +
				", _direction=" + _direction +
				", _interlocutor='" + _interlocutor + '\'' +
				", _status=" + _status +
				", _time=" + _time +
				", _duration=" + _duration +
				", _credits='" + _credits + '\'' +
				", _isGroupVideoFull=" + _isGroupVideoFull +
				'}';
	}

	private EnumSet<ValidContent> _validMask = EnumSet.noneOf(ValidContent.class);
	private CallDirection _direction;
	private String _interlocutor;
	private SCCallStatus _status;
	private long _time;
	private long _duration;
	private String _credits;
	private boolean _isGroupVideoFull = false;

}
