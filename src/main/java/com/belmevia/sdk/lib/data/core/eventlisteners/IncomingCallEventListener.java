/*
 * Turns IncomingCall events into an SCCallInData snapshot for a CallInProvider, and also updates
 * the call bar provider with the caller id, time and destination. Each event carries only some
 * fields, so each field is copied only when its ValidContent flag marks it present. The provider
 * also holds state across events: the user id stored on a ringing event is read back when a remote
 * hang-up arrives, and is used to record and announce the missed call. setProvider must be called
 * before the first IncomingCall event, because onEvent uses the provider without checking it.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.dataprocessing.call.MissedCallHandler;
import com.belmevia.sdk.lib.globalcallpane.callin.CallInProvider;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallManager;
import com.belmevia.sdk.pub.notifictaions.SCMissedCallNotification;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class IncomingCallEventListener extends BaseEventListener {
	public IncomingCallEventListener(SCEventListener eventListener) {
		super(eventListener);
	}

	@Override
	public void onEvent(SCEvent event) {

		if (event.getEventType() == C2CallEventType.IncomingCall) {
			// Becomes nonzero only when the event carries UserId or Time content, and only then is
			// the wake lock below acquired.
			int update = 0;
			IncomingCallEvent incomingCallEvent = (IncomingCallEvent) event;
			SCCallInData data = new SCCallInData();

			if (incomingCallEvent.isValid(IncomingCallEvent.ValidContent.CallId)) {
				data.setCallid(incomingCallEvent.getCallid());
			}
			if (incomingCallEvent.isValid(IncomingCallEvent.ValidContent.UserId)) {
				Providers.getCallbarProvider().setInterlocutorId(incomingCallEvent.getUserid());
				Ln.d("fc_tmp", "IncomingCallEventListener.handleEvent() - set userid: %s", incomingCallEvent.getUserid());
				this._provider.setLastUserId(incomingCallEvent.getUserid());

				// The display name falls back in order to the name from the event, then the friend
				// table's display name, then the raw user id, so it stays empty only if the user
				// id itself is empty.
				String name = incomingCallEvent.getFixedName();
				if (StringExtra.isNullOrEmpty(name)) {
					// no username -> try to query friend table
					SCFriendData friend = SCFriendManager.load(incomingCallEvent.getUserid());
					if (friend != null)
						name = friend.getDisplayName();
				}

				if (StringExtra.isNullOrEmpty(name)) {
					name = incomingCallEvent.getUserid();
				}

				data.setInterlocutor(name);
				data.setInterlocutorId(incomingCallEvent.getUserid());
				data.setUseVideo(incomingCallEvent.useVideo());
				Flurry.onEvent(FlurryEventType.CallIn);
				update |= 1;

			}
			if (incomingCallEvent.isValid(IncomingCallEvent.ValidContent.Time)) {
				data.setTime(incomingCallEvent.getTime());
				update |= 1;

				Providers.getCallbarProvider().setTime(incomingCallEvent.getTime());

			}
			// Arms the missed-call tracker for this call id and user; a later remote cancel
			// commits it in handleMissedCall.
			if (incomingCallEvent.isValid(IncomingCallEvent.ValidContent.CallId)) {
				MissedCallHandler.instance().prepare(incomingCallEvent.getCallid(), incomingCallEvent.getUserid());
			}

			// A hang-up alone leaves update at 0, so it sets the Hungup status without acquiring
			// the wake lock.
			if (incomingCallEvent.isValid(IncomingCallEvent.ValidContent.HungUp)) {
				Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - remote canceled: %b", incomingCallEvent.isRemoteCanceled());
				data.setStatus(SCCallStatus.Hungup);
				update |= 0;
				// Only a hang-up cancelled by the remote side goes through missed-call handling;
				// any other hang-up just updates the status.
				if (incomingCallEvent.isRemoteCanceled()) {
					handleMissedCall(event.getSource());
				}

			}
			if (incomingCallEvent.isValid(IncomingCallEvent.ValidContent.To)) {
				Ln.d("fc_tmp", "IncomingCallEventListener.onEvent() - to: %s", incomingCallEvent.getTo());
				Providers.getCallbarProvider().setTo(incomingCallEvent.getTo());
				data.setTo(incomingCallEvent.getTo());

			}

			// Holds a full wake lock for 60000 ms, which is one minute.
			if (update != 0) {
				Ln.d("fc_tmp", "Disable keyguard");
				WakeLockExtra.instance().acquireFull(60000L);

			}

			// The snapshot is pushed even when update is 0, so a hang-up-only event still reaches
			// the provider with its Hungup status.
			this._provider.setData(data);
		}

	}

	private String getUserid() {
		return this._provider.getLastUserId();
	}

	/**
	 * Supplied through setProvider; it also keeps the last caller id after a single event is done.
	 */
	private CallInProvider _provider;

	private void handleMissedCall(SCEventSource src) {
		// The id is read from the provider, not from the hang-up event, so it is the one stored by
		// the latest event that carried UserId content.
		String userid = this.getUserid();

		// commit reports whether the prepared call counts as missed; the missed-call record is
		// written only then and only for a non-empty user id, but the notification below is sent
		// in every case.
		boolean missed = MissedCallHandler.instance().commit();
		Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - userid: %s, isMissed: %b", userid, missed);

		if (missed && !StringExtra.isNullOrEmpty(userid)) {
			SCMissedCallManager.missedCall(userid);
		}

		this.notifiymissedCall(userid, src);

	}

	private void notifiymissedCall(String us, SCEventSource src) {
		Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - userid: %s", us);

		// Built from the provider's last user id, the same value handleMissedCall read, together
		// with the event source.
		SCMissedCallNotification notify = C2CallSdk.notificationFactory().createMissedCallNotification(this._provider.getLastUserId(), src);
		C2CallSdk.notifier().onMissedCallNotification(C2CallSdk.context(), notify);

	}

	public void setProvider(CallInProvider provider) {
		this._provider = provider;
	}

	public CallInProvider getProvider() {
		return this._provider;
	}

}
