/*
 * Fetches the call history as XML from the connection, parses it into a BoardEventList and fires
 * one BoardEvent with the parsed entries through the mediator. Nothing is fired when the XML is
 * null or parsing fails; the parse-and-fire step holds the mediator's call-history lock.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.xml.userlist.BoardEventList;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CallHistoryThread extends CallbackThread {

	public CallHistoryThread(SipMediator client) {
		super();
		_client = client;
	}

	public CallHistoryThread(SipMediator client,
			IThreadFinishedListener callback) {
		super(callback);
		_client = client;
	}

	private final SipMediator _client;

	@Override
	protected void internalRun() {

		String xmlUserList = _client.getConnection().getCallHistoryXML();
		if (xmlUserList != null) {

			synchronized (_client.getLocks().callHistoryLock) {
				Ln.d("fc_mediator", "Calls:\n%s", xmlUserList);
				try {
					Serializer serializer = new Persister();
					BoardEventList rawList = serializer.read(
							BoardEventList.class, xmlUserList);
					// Parse errors land in the catch below and are only printed, so listeners get
					// no event for malformed XML.
					_client.fireEvent(new BoardEvent(rawList.getEvents(), SCEventSource.APP));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
