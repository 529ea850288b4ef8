/*
 * Drives client start-up. It asks the mediator to load the profile and, unless minimum
 * initialization was requested, friends, contacts, message history, call history, open invites and
 * user credit, passing itself as the finish listener. It then waits for the SIP handler to
 * initialize, registers, and in full mode starts the instant-presence subscription. Finished
 * worker threads are mapped to ids and removed from a set of pending ids. onProcessFinished runs
 * from run's finally block and again when that set empties; it marks initialization done and, if
 * the SIP handler is initialized, fires the finished and online-status events.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.lib.util.IThreadFinishedListener;
import com.belmevia.sdk.lib.util.backgroundtask.BackgroundTaskHandler;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.c2callclient.events.FinishedInitializationEvent;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class InitThread implements Runnable, IThreadFinishedListener {

	private final SipMediator _client;
	private final boolean _useMinimumInitialization;


	
	private static int __threadCount = 6;
	private static int __idThis = 0;
	private static int __idProfile = 1;
	private static int __idFriends = 2;
	private static int __idContacts = 3;
	private static int __idMessageHistory = 4;
	private static int __idCallHistory = 5;
	private static int __idOpenInvites = 6;

	private static long	__backgroundTaskId = -1;
	
	private static Properties	__onlineStatusProperties = new Properties();
	static{
		__onlineStatusProperties.put("STATUS","ONLINE");
	}
	
	public InitThread(SipMediator client, boolean useMinimumInitialization) {
		_client = client;
		_useMinimumInitialization = useMinimumInitialization;
		// Only the profile id is tracked, so the profile thread is the one whose finish empties
		// the set; the other workers map to ids that are not in it.
		initUnfinishedThreads();
	}

	public void initUnfinishedThreads() {
		_unfinishedThreads.add(__idProfile);

	}

	private final Set<Integer> _unfinishedThreads = new HashSet<Integer>();

	@Override
	public synchronized void run() {
		 Ln.d("fc_mediator","Init...");
		try {
			_client.retrieveProfile(this);
			if (!_useMinimumInitialization) {
				String initialCallstatus = C2CallSdk.context().getString( R.string.sc_enable_message_recall);
				// Message history uses the deleted-message variant only when the
				// sc_enable_message_recall string resource reads "true", ignoring case.
				boolean useDeletedAPI = "true".equalsIgnoreCase(initialCallstatus);
				_client.refreshFriends(this);
				_client.refreshContacts(this);
				_client.refreshMSGHistory(this, useDeletedAPI);
				_client.refreshCallHistory(this);
				_client.refreshOpenInvites(this);
				_client.refreshUserCredit();
			}

			Thread.currentThread().setName("InitThread");
			Ln.d("fc_tmp","Wait for init....");
			SipMediator.getSipHandler().waitForInit(120);
			Ln.d("fc_tmp","Wait for init.... - done");
			SipMediator.getSipHandler().register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false);

			if (!_useMinimumInitialization) {
				_client.initInstantPresenceSubsribeThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			onProcessFinished();
		}

	}

	public void handleFinshedThread(int id) {

		Ln.d("fc_mediator", "InitThread finished: %d", id);
		if (_unfinishedThreads.isEmpty()){
			Ln.d("fc_mediator", "InitThread finished: Warning! Thread already finished - %d", id);
		}
		else {
			// remove takes the boxed id; -1 from an unrecognised thread, or an id that is not
			// tracked, leaves the set unchanged.
			_unfinishedThreads.remove(id);
			if (_unfinishedThreads.isEmpty()) {
				Ln.d("fc_mediator", "InitThread finished: No more unfinished threads");
				onProcessFinished();
			}
		}
		
	}
	
	

	private void onProcessFinished() {
		boolean isSipHandlerInitialized = SipMediator.getSipHandler().isInitialized();
		Ln.d("fc_mediator", "InitThread.onProcessFinished() - SipHandler initialized: %b", isSipHandlerInitialized);
		_client.setInitializationFinished(true);
		if(isSipHandlerInitialized){
			_client.fireEvent(new FinishedInitializationEvent());
			_client.fireEvent(new NotifyStatusChangeEvent(0, __onlineStatusProperties));
		}
	}

	private void updateProgress(){
		if(__backgroundTaskId >= 0){
			int finishedThreads = __threadCount - _unfinishedThreads.size();
			float onePercent = __threadCount/100f;
			// Example: with one id still pending, 5 of 6 are finished, and 5 / 0.06 gives 83 after
			// truncation. Nothing is reported while the task id is negative.
			int relProgress = (int)(finishedThreads / onePercent);
			BackgroundTaskHandler.instance().setProgress(__backgroundTaskId, relProgress);
		}
	}
	
	private int getIdOfThread(Thread source){
		int ret = -1;
		if(source instanceof UserProfileThread)
			ret = __idProfile;
		else if(source instanceof FriendsThread)
			ret = __idFriends;
		else if (source instanceof ContactsThread)
			ret = __idContacts;
		else if (source instanceof MessageHistoryThread)
			ret = __idMessageHistory;
		else if(source instanceof CallHistoryThread)
			ret = __idCallHistory;
		else if(source instanceof OpenInvitesThread)
			ret = __idOpenInvites;
		
		return ret;
	}
	
	@Override
	public void onThreadFinished(Thread thread) {
		int id = getIdOfThread(thread);
		handleFinshedThread(id);
	}
}
