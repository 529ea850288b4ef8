/*
 * Handles contact events from the SDK. It drops entries with repeated emails, adds the remaining
 * ones to the phone number cache, and replaces the stored extra-friend table with the new list.
 * Storage runs inside one DAO batch that first clears the old rows and extra phone numbers, then
 * writes every phone number and contact. The table therefore mirrors the latest event rather than
 * accumulating entries.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.storage.PhoneNumberCache;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.FriendExtraEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.datamanager.PhoneManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class FriendExtraEventListener extends BaseEventListener {

	public FriendExtraEventListener(SCEventListener parent) {
		super(parent);
	
	}

	@Override
	public void onEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.Contacts) {
			FriendExtraEvent typedEvent = (FriendExtraEvent)event;
			List<SCFriendExtraData> data = typedEvent.getData();
			// A null list is ignored, leaving both the cache and the stored rows untouched.
			if(data != null) {
				removeDuplicates(data);
				PhoneNumberCache.instance().add(data);
				store(data);
				Ln.d("fc_tmp", "-- -- ContactsEventListener2.handleEvent(): size: %s", data.size());
			}
		}
	}
	
	/**
	 * Keeps the first entry for each email and collects later ones for removal; for emails a, b, a
	 * the third entry is dropped. Entries without an email also count as one value, since HashSet
	 * holds null, so only the first of them stays.
	 */
	private void removeDuplicates(List<SCFriendExtraData> data) {
		Set<String> emails = new HashSet<String>();
		List<SCFriendExtraData> toDel = new LinkedList<SCFriendExtraData>();
		for(SCFriendExtraData cur : data) {
			final String curEmail = cur.getEmail();
			if(emails.contains(curEmail)) {
				Ln.d("fc_tmp", "FriendExtraEventListener.removeDuplicates() - removing: %s", curEmail);
				toDel.add(cur);
			}
			emails.add(curEmail);
		}
		
		data.removeAll(toDel);
	}

	/**
	 * Synchronized so two contact events cannot interleave their clear-and-rewrite batches. Any
	 * exception, including one thrown from the batch, is only printed, so callers get no sign that
	 * storing failed.
	 */
	private synchronized void store(final List<SCFriendExtraData> data) {
		Ln.d("fc_tmp", "FriendExtraEventListener.store()...");
		Context context;
		
		try {
			context = C2CallSdk.instance().getContext();
			final ConnectionSource source = DatabaseHelper.instance(context).getConnectionSource();
			
			final ObservableDao<SCFriendExtraData, String> extraDao = DatabaseHelper.getObservableDao(context, SCFriendExtraData.class);
			
			final Dao<SCPhoneData, Long> phoneDao = DatabaseHelper.getObservableDao(C2CallSdk.instance().getContext(), SCPhoneData.class);
			for(SCFriendExtraData cur : data) {
				cur.linkForeignCollections();
			}

			final Callable<Void> calllable = new Callable<Void>() {

				@Override
				public Void call() throws Exception {
		
					Ln.d("fc_tmp", "FriendExtraEventListener.callBatchTasks()...");
					Ln.d("fc_tmp", "FriendExtraEventListener.store() - clearing...");
					TableUtils.clearTable(source, SCFriendExtraData.class);
					PhoneManager.deleteAllExtraNumbers();
					Ln.d("fc_tmp", "FriendExtraEventListener.store() - clearing... - done");
					// Observer notification is turned off during the writes and restored in
					// finally, then fired once afterwards, so observers see a single change
					// instead of one per row.
					extraDao.enableNotification(false);
					try {
					for(SCFriendExtraData cur : data) {
						if(cur.getPhoneNumbers() != null) {
							for (SCPhoneData curNumber : cur.getPhoneNumbers()) {
								phoneDao.createOrUpdate(curNumber);
							}
						}
						extraDao.createOrUpdate(cur);
					}
					} finally {
					extraDao.enableNotification(true);
					}
					extraDao.notifyObservers();
					Ln.d("fc_tmp", "FriendExtraEventListener.callBatchTasks()... - done");
					return null;
				}
			};
			extraDao.callBatchTasks(calllable);
			
			
			
			Ln.d("fc_tmp", "FriendExtraEventListener.store()... - done");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
