/*
 * Holds incoming push notifications in an observable, synchronized list. add builds a notification
 * from its parts and ignores it when its mid is already a key in a small cache. Each accepted add
 * and each clear calls setChanged and then notifies every observer with the live list. Observers
 * registered while the list is non-empty get an immediate update.
 */
package com.belmevia.sdk.thirdparty.gcm;

import com.belmevia.sdk.lib.common.BaseNotification;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.storage.Cache;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class NotificationQueue extends Observable {
	
	private static final long serialVersionUID = 1L;
	private static final NotificationQueue __instance = new NotificationQueue();
	
	private final LinkedList<BaseNotification> _data = new LinkedList<BaseNotification>();
	/**
	 * Built with capacity 10. Only its keys matter, because values are stored as null. clear does
	 * not touch it, so a mid seen earlier can still be rejected after the list is emptied.
	 */
	private final Cache<String, String> _notificationCache = new Cache<String, String>(10);
	
	public static final NotificationQueue instance() {
		return __instance;
	}
	
	private NotificationQueue() {
		
	}
	/**
	 * Passes the live list, not a copy. Observers run on the caller's thread while the queue lock
	 * is held.
	 */
	private void setChangedAndNotify() {
		setChanged();
		notifyObservers(_data);		
	}
	
	
	@Override
	public void addObserver(Observer o) {
		super.addObserver(o);
		
		if(!_data.isEmpty()) {
			// This catch-up call passes null as its argument, unlike setChangedAndNotify, which
			// passes the list.
			o.update(this, null);
		}
	}
	

	public boolean add(final String mid, final String uid, String message, SCMessageActionType actionType, SCEventSource src) {
		// Uses "0" as the message type.
		return add(mid, uid, message, "0", actionType, src);
	}


	public boolean add(final String mid, final String uid, String message, String messagetype, SCMessageActionType actionType, SCEventSource src) {
		boolean result = false;
		// The notification is built only when StringExtra.isNullOrEmpty reports false for uid and
		// message; otherwise false is returned.
		if(!StringExtra.isNullOrEmpty(uid, message)) {
			BaseNotification n = new BaseNotification(src);
			n.setUid(uid);
			n.setMessage(message);
			n.setMessageType(messagetype);
			n.SetMid(mid);
			n.setActionType(actionType);
			result = add(n);
		}
		return result;
	}
	
	public synchronized boolean add(BaseNotification message) {
		boolean result = false;
		if(message != null) {
			String mid = message.getMid();
			// Deduplication goes by mid alone, so two notifications with the same mid but
			// different text are treated as one.
			if(!_notificationCache.containsKey(mid)) {
				_notificationCache.put(mid, (String)null);
				result = _data.add(message);
				setChangedAndNotify();				
			}
		}
		return result;
	}


	public synchronized  void clear() {
		_data.clear();
		setChangedAndNotify();
	}
	

	public synchronized BaseNotification get(int location) {
		// Indexes the underlying LinkedList directly; an index outside 0 to size minus 1 throws.
		return _data.get(location);
	}


	public synchronized BaseNotification getFirst() {
		// LinkedList.getFirst throws NoSuchElementException on an empty queue, and getLast behaves
		// the same way.
		return _data.getFirst();
	}


	public synchronized BaseNotification getLast() {
		return _data.getLast();
	}


	public synchronized int size() {
		return _data.size();
	}


	public synchronized boolean isEmpty() {
		return _data.isEmpty();
	}

}
