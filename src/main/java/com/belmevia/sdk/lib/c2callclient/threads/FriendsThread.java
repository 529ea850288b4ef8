/*
 * Refreshes the friend list: fetches it as XML, parses it into a UserList and publishes the
 * friends twice, as a mediator event and as a sticky EventBus event. The mediator's
 * retrieve-friend-list flag marks a refresh in progress, and a run that finds it already set
 * returns at once.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.extra.LogExtra;
import com.belmevia.sdk.lib.xml.userlist.UserList;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FriendsThread extends CallbackThread {

	public FriendsThread(SipMediator client) {
		super();
		_client = client;
	}

	public FriendsThread(SipMediator client, IThreadFinishedListener callback) {
		super(callback);
		_client = client;
	}

	private final SipMediator _client;

	@Override
	protected void internalRun() {
		try {
			// This return still passes through the finally block, which clears the flag even
			// though this run did not set it.
			if (_client.isRetrieveFriendList()) 
				return;	
			
			Ln.d("fc_mediator", "Refresh friends....");
			String xml = _client.getConnection().getFriendsXML();
			LogExtra.logLargeMessage("fc_mediator", "Refresh friends:\n" + xml);

			_client.setRetrieveFriendList(true);
			if (xml == null) {
				_client.setRetrieveFriendList(true);
				return;
			}
			
			Serializer serializer = new Persister();
			UserList rawList = serializer.read(UserList.class, xml);
			List<SCFriendData> friendList = rawList.getUsers();
			// A null user list is replaced by an empty one, so both events carry a non-null list.
			if(friendList == null)
				friendList = new ArrayList<SCFriendData>();
			
			_client.fireEvent(new FriendsEvent(friendList));
			// Sticky posting keeps this event on the bus, so subscribers that register later still
			// receive the latest list.
			EventBus.getDefault().postSticky(new FriendsEvent(friendList));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			_client.setRetrieveFriendList(false);
		}

	}
}
