/*
 * Splits a millisecond duration into hours, minutes, seconds and milliseconds, and formats those
 * parts as zero-padded clock text.
 */
package com.belmevia.sdk.lib.util.simpletypes;

public class Timespan {
	private long _hours;
	private long _minutes;
	private long _seconds;
	private long _millis;
	
	/**
	 * A negative duration leaves every part at 0, and hours are not wrapped at 24. Example:
	 * 3723004 ms gives 1 h, then the remainder 123004 gives 2 min, and 3004 gives 3 s and 4 ms.
	 */
	public Timespan(long duration){
		if (duration < 0)
			return;
		_hours = duration / (60 * 60 * 1000);
		duration = duration % (60 * 60 * 1000);
		_minutes = duration / (60*1000);
		duration %=  (60*1000);
		_seconds = duration / 1000;
		duration %= 1000;
		_millis = duration;
	}
	
	public long getHours() {
		return _hours;
	}

	public long getMinutes() {
		return _minutes;
	}

	public long getSeconds() {
		return _seconds;
	}

	public long getMillis() {
		return _millis;
	}

	@Override
	public String toString() {
		// The default form is minutes:seconds only, so 62000 ms prints 01:02.
		return toString(false, false);
	}
	
	public String toString(boolean includeMillis) {
		return toString(true, includeMillis);
	}
	
	/**
	 * Hours, minutes and seconds are padded to two digits, and hours of 100 or more stay unpadded.
	 * With both flags, 1 h 2 min 3 s 4 ms prints 01:02:03004, because no separator is added before
	 * the milliseconds.
	 */
	public String toString(boolean includeHours, boolean includeMillis) { 
		String hrs = "";
		String mins = "";
		String secs = "";
		
		if (_hours < 10L)
			hrs = "0" + _hours;
		else
			hrs = "" + _hours;
		
		if ( _minutes < 10L)
			mins = "0" + _minutes;
		else
			mins = "" + _minutes;
		
		if (_seconds < 10L)
			secs = "0" + _seconds;
		else 
			secs = "" + _seconds;
		
		StringBuilder sb = new StringBuilder();
		if (includeHours)
			sb.append(hrs + ":");
		
		sb
			.append(mins + ":")
			.append(secs);
		
		// Milliseconds are padded to three digits, so 4 becomes 004 and 45 becomes 045.
		if (includeMillis){
			String ms = "";
			if (_millis < 10L)
				ms = "00" + _millis;
			else if (_millis < 100L)
				ms = "0" + _millis;
			else ms = "" + _millis;
			
			sb.append(ms);
		}
		return sb.toString();
	}
	
	

}
