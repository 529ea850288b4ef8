/*
 * Downloads the contact list as XML, parses it into a ContactList and fires a FriendExtraEvent
 * with the contacts through the mediator. The retrieve-contact-list flag is true only while
 * parsing and firing. The finally block clears it on every exit, including the null-XML return and
 * any exception.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.extra.LogExtra;
import com.belmevia.sdk.lib.xml.contactlist.ContactList;
import com.belmevia.sdk.pub.c2callclient.events.FriendExtraEvent;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ContactsThread extends CallbackThread {

	public ContactsThread(SipMediator client) {
		super();
		_client = client;
	}

	public ContactsThread(SipMediator client, IThreadFinishedListener callback) {
		super(callback);
		_client = client;
	}

	private final SipMediator _client;

	@Override
	protected void internalRun() {
		try {
			_client.getConnection().getContactsXML();
			String xml = _client.getConnection().getContactsXML();

			LogExtra.logLargeMessage("fc_mediator", "Contacts:\n" + xml);
			// A null answer ends the run with no event fired.
			if (xml == null) {
				_client.setRetrieveContactList(false);
				return;
			}
			_client.setRetrieveContactList(true);
			Serializer serializer = new Persister();
			ContactList rawList = serializer.read(ContactList.class, xml);
			_client.fireEvent(new FriendExtraEvent(rawList.getContacts()));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			_client.setRetrieveContactList(false);
		}

	}
}
