/*
 * Handles board events, which carry a list of board event records. For each such event it first
 * replaces the text of encrypted entries with a placeholder when secure messaging is off. It then
 * writes the list into the local store in one batch. A null list instead empties the local board
 * event table. Other event types are ignored.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.messagehistory.MessageStatusCache;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.facade.SCSecurityFacade;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BoardEventListener extends BaseEventListener {

	public BoardEventListener(SCEventListener parent) {
		super(parent);
	}

	@Override
	public void onEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.BoardEvent) {
			BoardEvent boardEvent = (BoardEvent)event;

			List<SCBoardEventData> events = boardEvent.getEvents();


			if(events != null) {
				// Runs before store so that the placeholder text is what gets saved.
				this.handleEncryptedMessages(events);
				this.store(events);
			} else {
				Ln.d("fc_tmp", "-- -- BoardEventListener.handleEvent(): - event list is null! -> ignore");

				// no event objects: also clear the local board event table
				try {
					 TableUtils.clearTable(SCBoardEventData.dao().getConnectionSource(), SCBoardEventData.class);
				} catch (SQLException e) {

					e.printStackTrace();
				}
			}


		}
	}

	/**
	 * Only rewrites the description on the given objects in memory. When secure messaging is
	 * enabled, the list is left untouched.
	 */
	private void handleEncryptedMessages(List<SCBoardEventData> events) {
		boolean isSecureMessagingEnabled = SCSecurityFacade.instance().isSecureMessagingEnabled(C2CallSdk.context());
		if(!isSecureMessagingEnabled) {
			//replace the encrypted messages with a placeholder text
			String encText = C2CallSdk.context().getString(R.string.sc_encrypted_message);
			for(SCBoardEventData cur : events) {
				if(cur.getManager().isEncrypted()) {
					cur.setDescription(encText);
				}
			}
		}
	}

	/**
	 * Synchronized so that two event batches on this listener are written one after the other.
	 */
	private synchronized void store(final List<SCBoardEventData> events) {

		Ln.d("fc_tmp", "BoardEventListener.store()...");
		try {

			ObservableDao<SCBoardEventData, String> eventDao = SCBoardEventData.dao();

			eventDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {

					int count = 0;
					for(SCBoardEventData cur : events) {
						// status 5: message is deleted
						if(cur.getStatus() == SCBoardEventManager.STATUS_DELETED) {
							Ln.d("fc_tmp", "BoardEventListener.store()... - message is deleted: %s", cur );
							// Deleted entries are removed from the table rather than saved.
							SCBoardEventData.dao().delete(cur);
						} else {

							// create/update media and secure data without notifying
							// observers
							cur.getManager().createOrGetMediaData(false);
							cur.getManager().createOrGetSecureMessageData(false);

							// Storing also passes false. Observers are notified once for the whole
							// batch, after the loop.
							cur.getManager().storeSecureMessage(false);

							cur.getManager().storeSelf(false);
						}

						count++;
					}

					// The message status cache is cleared after all rows have changed, so later
					// reads are not served from stale entries; observers then get a single
					// notification.
					MessageStatusCache.instance().clear();
					eventDao.notifyObservers();

					Ln.d("fc_tmp", "BoardEventListener.callBatchTasks()... - done");

					return null;
				}

			});

			Ln.d("fc_tmp", "BoardEventListener.store()... - done");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
