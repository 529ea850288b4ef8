package com.telnevex.sip;

import java.util.LinkedList;
import java.util.Properties;

/**
 * Callbacks for call, message, presence and status events. The remoteCanceled flag on hungUp is
 * true when the remote side ended the call and false when this side hung up.
 */
public interface SipListener 
{
	public abstract void connected(SipHandler sh, SipHandler.Line activeLine, boolean outgoing);

	public abstract void ring(	SipHandler sh,
								String callid, 
								SipHandler.Line line, 
								String from, 
								String to);

	public abstract void ringing(SipHandler sh);

	public abstract void notifyStatusChange(int status, Properties info);

	public abstract void hungUp(SipHandler sh, SipHandler.Line line, boolean remoteCanceled);

	public abstract void presence(LinkedList<String> presence);

	public abstract void statusMessage(SipHandler sh, String message);

	public abstract void groupCall(String from, String to, LinkedList<String> list, boolean incoming);
	
	public abstract void connectionFailed(SipHandler sh, SipHandler.Line line, int reason);

	/**
	 * The string arguments are passed in positionally, so implementations must keep this parameter
	 * order.
	 */
	void message(	SipHandler sh,
					String osender,
					String owneruri,
					String ownername,
					String xcallerid,
					String msg,
					String msgid,
					String richMessageKey,
					String actionType,
					String pushType);

	void readreport(String msgid, int status);
	
	void onEvent(int event, String msg );	

	void messageResponse(SipHandler sh, String messageid, int status);
	void onSCEvent(String from, String eventName, String data);
}
