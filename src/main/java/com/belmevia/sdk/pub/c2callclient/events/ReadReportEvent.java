/*
 * Reports a numeric read status for the message named by mid, as a ReadReport event from SIP; both
 * values are final.
 */
package com.belmevia.sdk.pub.c2callclient.events;

public class ReadReportEvent extends SCEvent {

	public ReadReportEvent(String mid, int status) {
		super(C2CallEventType.ReadReport, SCEventSource.SIP);
		_mid = mid;
		_status = status;
	}
	
	public String getMid(){
		return _mid;
	}
	
	public int getStatus(){
		return _status;
	}
	
	private final String _mid;
	private final int _status;
}
