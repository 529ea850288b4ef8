package com.telnevex.sip;

import java.util.LinkedList;
import java.util.Properties;

/**
 * Callbacks for call, message, presence and status events. The outgoing flag on connected and
 * hungUp gives the direction of the call that connected or ended.
 */
public interface SipListener 
{
	public abstract void connected(SipHandler sh, SipHandler.Line activeLine, boolean outgoing);

	public abstract void ring(	SipHandler sh,
								String from, 
								SipHandler.Line line, 
								String subject, 
								String callid);

	public abstract void ringing(SipHandler sh);

	public abstract void notifyStatusChange(int status, Properties info);

	public abstract void hungUp(SipHandler sh, SipHandler.Line line, boolean outgoing);

	public abstract void presence(LinkedList<String> presence);

	public abstract void statusMessage(SipHandler sh, String message);

	public abstract void groupCall(String from, String to, LinkedList<String> list, boolean incoming);
	
	public abstract void connectionFailed(SipHandler sh, SipHandler.Line line, int reason);

	/**
	 * The string arguments are passed in positionally, so implementations must keep this parameter
	 * order.
	 */
	void message(	SipHandler sh,
					String msg,
					String subject,
					String s1,
					String messagex,
					String s2,
					String s3,
					String s4,
					String s5,
					String icsync);

	void readreport(String msg, int recv);
	
	void onEvent(int event, String msg );	

	void messageResponse(SipHandler sh, String messageid, int status);
	void onSCEvent(String subject, String subject2, String data);
}
