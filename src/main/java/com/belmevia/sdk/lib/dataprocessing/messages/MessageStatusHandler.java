/*
 * Keeps an in-memory map from message id to integer status, copies each stored status into
 * MessageStatusCache and notifies observers on every change. A put notifies with a Status holding
 * the id and status. A clear notifies with no argument, so observers receive null and must handle
 * that case.
 */
package com.belmevia.sdk.lib.dataprocessing.messages;

import com.belmevia.sdk.lib.data.messagehistory.MessageStatusCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class MessageStatusHandler extends Observable {
	private static final MessageStatusHandler __instance = new MessageStatusHandler();
	public static MessageStatusHandler instance() {
		return __instance;
	}
	
	public static class Status {
		public Status(String id, int status) {
			super();
			this.id = id;
			this.status = status;
		}

		public String 	id;
		public int 		status;
	}
	
	private final Map<String, Integer> _data = new HashMap<String, Integer>();
	
	private MessageStatusHandler()
	{
		
	}
	
	private void setChangedAndNotify() {
		// Observable only delivers notifyObservers when the changed flag is set, so setChanged
		// must come first or observers hear nothing.
		setChanged();
		notifyObservers();
	}

	private void setChangedAndNotify(String id, Integer status) {
		setChanged();
		notifyObservers(new Status(id, status));
	}

	public void clear() {
		_data.clear();
		setChangedAndNotify();
	}

	public boolean put(String callid, Integer status) {
		// A null id or status is rejected before the map or the cache is touched, and no
		// notification is sent.
		if(callid == null || status == null) {
			return false;
		}
		_data.put(callid, status);
		MessageStatusCache.instance().put(callid, status);
		setChangedAndNotify(callid, status);
		return false;
	}
	
	public Integer get(String callid) {
		return _data.get(callid);
	}
	
}
