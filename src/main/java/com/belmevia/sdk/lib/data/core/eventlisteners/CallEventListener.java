/*
 * Turns call events into call pane data and drives the work tied to a call's lifetime. Each call
 * event builds a new data object from the fields the event marks valid and hands it to the
 * provider; nothing happens until a provider is set through setProvider. A Connected status starts
 * the provider, a fresh credit polling thread and a partial wake lock. A termination status undoes
 * these, then schedules refreshes of call history, friends, contacts and message history.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.codecs.CodecType;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.events.CallEvent;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.credits.CreditPollingThread;
import com.belmevia.sdk.lib.globalcallpane.CallpaneData;
import com.belmevia.sdk.lib.globalcallpane.CallpaneProvider;
import com.belmevia.sdk.lib.util.extra.PreferenceExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.NativeRtpManager;

import java.util.Timer;
import java.util.TimerTask;

public class CallEventListener extends BaseEventListener {

	private CallpaneProvider _provider;
	private CreditPollingThread _creditPollingThread;

	// Credit update in milliseconds
	private final static int __creditPollingInterval = 60000;


	public CallEventListener(SCEventListener parent) {
		super(parent);
		// Created but not started, so the first start() finds it not alive and simply replaces it.
		_creditPollingThread = new CreditPollingThread(__creditPollingInterval);

	}

	@Override
	public void onEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.Call) {
			if(_provider != null) {
				CallEvent ce = (CallEvent)event;
				CallpaneData data = new CallpaneData();

				if(ce.isValid(CallEvent.ValidContent.Contact)) {
					String name = this.getParent().getNameOfInterlocutor(ce.getContact());
					data.setInterlocutor(name);

					// A contact marks a new call: the last valid status is reset to None and the
					// proximity handler is started. If starting the handler fails, the error is
					// logged and the event is still processed.
					_provider.setLastValidStatus(SCCallStatus.None);
					
					// start the proximity handler at call start
					try {
						C2CallSdk.instance().getProximityHandler().start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(ce.isValid(CallEvent.ValidContent.Credits)) {
					Ln.d("fc_tmp", "---- Credit changed: %s", ce.getCredits());
					data.setCredits(ce.getCredits());
				}
				if(ce.isValid(CallEvent.ValidContent.Duration)) {

					data.setDuration(ce.getDuration());
				}
				if(ce.isValid(CallEvent.ValidContent.Status)) {
					Ln.d("fc_tmp", "----- Status changed: %s", ce.getStatus().toString());

					data.setStatus(ce.getStatus());

					// Connected and termination statuses turn the call resources on and off. Other
					// statuses only update the data and the last valid status.
					if(data.getStatus() == SCCallStatus.Connected) {
						start();
					} else if(data.getStatus().isTerminationStatus()){
						stop();
						// stop the proximity handler at call end
						C2CallSdk.instance().getProximityHandler().stop();
					}

					_provider.setLastValidStatus(data.getStatus());
				}
				if(ce.isValid(CallEvent.ValidContent.Time)) {
					data.setTime(ce.getTime());
				}


				// Set on every event, unlike the fields above, which stay unset when the event
				// does not mark them valid.
				data.setGroupVideoFull(ce.isGroupVideoFull());
				_provider.setData(data);

				Ln.d("fc_eventlistener", "CallEventListener.handleEvent() - Is call running: %b", C2CallServiceMediator.instance().isCallIniitiated());
			}

		}
	}


	private void start() {
		Ln.d("fc_tmp", "--- Starting call threads...");
		// Restarts the provider if it is already running, and replaces any live polling thread
		// after telling it to stop, so that after a repeated Connected event only the new poller
		// stays active.
		if(_provider.isStarted()) {
			_provider.stop();

		}
		_provider.start();
		if(_creditPollingThread.isAlive()) {
			Ln.d("fc_tmp", "--- CreditPollingThread is alredy active.");
			stopCreditPollingThread();
		}
		_creditPollingThread = new CreditPollingThread(__creditPollingInterval);

		_creditPollingThread.start();
		Ln.d("fc_tmp", "--- Call threads started.");

		WakeLockExtra.instance().acquirePartial();
	}


	private void stop() {		
		_provider.stop();
		stopCreditPollingThread();

		// Call history is refreshed on a timer thread 1500 ms later rather than at once.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				C2CallServiceMediator.instance().refreshCallHistory();			
			}

		}, 1500);

		NativeRtpManager.setNativeAllowed(true);

		// Codecs saved in preferences are applied again. When none are stored, the current setting
		// is kept.
		CodecType[] codecs = PreferenceExtra.getAudioCodecs();
		if(codecs != null) {
			AndroidSipHandler.setCodecs(codecs);
		}


		WakeLockExtra.instance().releasePartial();

		refreshFriendCallerData();

	}

	private void refreshFriendCallerData() {
		new Thread() {
			@Override
			public void run() {

				try {
					C2CallServiceMediator.instance().refreshFriends();
					C2CallServiceMediator.instance().refreshContacts();
					C2CallServiceMediator.instance().refreshMSGHistory();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Only clears the thread's active flag and does not wait for the thread to end.
	 */
	private void stopCreditPollingThread() {
		Ln.d("fc_tmp", "--- Stopping call threads...");
		_creditPollingThread.setActive(false);
		Ln.d("fc_tmp", "--- Call threads stopped.");
	}

	public void setProvider(CallpaneProvider callbarProvider) {
		_provider = callbarProvider;
	}

	public CallpaneProvider getProvider() {
		return _provider;
	}
}
