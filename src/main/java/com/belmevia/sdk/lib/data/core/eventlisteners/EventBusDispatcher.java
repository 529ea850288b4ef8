/*
 * Translates callbacks from the SDK's listener facade into event objects posted on the default
 * EventBus, so app code can subscribe to bus events instead of implementing the facade. One
 * eagerly created instance is shared through instance(), and the private constructor keeps it the
 * only one. Each override builds one event and posts it. Profile, credit, call status, online
 * status, friends, board, presence and first-video-frame updates go out with postSticky, so a
 * subscriber that registers later still receives the latest value. Other notifications use plain
 * post. The bus is the only state the methods share.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.events.SCBoardUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCallEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCamPreviewSizeChangedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCustomEvent;
import com.belmevia.sdk.pub.eventbus.events.SCErrorEvent;
import com.belmevia.sdk.pub.eventbus.events.SCFinishedInitializationEvent;
import com.belmevia.sdk.pub.eventbus.events.SCFirstVideoFrameReceivedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCFriendsUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallEvent;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallStartedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCGroupCallTerminatedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCIncomingBoardEvent;
import com.belmevia.sdk.pub.eventbus.events.SCIncomingCallEvent;
import com.belmevia.sdk.pub.eventbus.events.SCNewRelationsEvent;
import com.belmevia.sdk.pub.eventbus.events.SCOutgoingBoardEvent;
import com.belmevia.sdk.pub.eventbus.events.SCPresenceEvent;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCReadReportEvent;
import com.belmevia.sdk.pub.eventbus.events.SCStatusChangeEvent;
import com.belmevia.sdk.pub.facade.SCEventListenerFacade;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBusDispatcher extends SCEventListenerFacade {

	/**
	 * Created when the class loads, so instance() never returns null and needs no locking.
	 */
	private static EventBusDispatcher __instance = new EventBusDispatcher();

	public static EventBusDispatcher instance() {
		return __instance;
	}

	private EventBusDispatcher() {
	}

	@Override
	public void onProfileUpdate(SCProfile profile) {
		// Sticky, so the bus keeps this latest profile, replaces any earlier sticky profile event,
		// and hands it to subscribers that register after the post.
		EventBus.getDefault().postSticky(new SCProfileUpdateEvent(SCEventSource.APP, profile));
	}

	@Override
	public void onFinishedInitialization() {
		EventBus.getDefault().post(new SCFinishedInitializationEvent());
	}

	@Override
	public void onMessageReadReport(String mid, int status) {
		EventBus.getDefault().post(new SCReadReportEvent(mid, status));
	}

	@Override
	public void onGroupCallEvent(SCGroupCall groupCall) {
		// The source is fixed to SIP here, whereas the group call start and termination methods
		// pass the caller's source through.
		EventBus.getDefault().post(new SCGroupCallEvent(SCEventSource.SIP, groupCall));
	}

	@Override
	public void onGroupCallStarted(String groupid, SCEventSource source) {
		EventBus.getDefault().post(new SCGroupCallStartedEvent(source, groupid));
	}

	@Override
	public void onGroupCallTerminated(String groupid, SCEventSource source) {
		EventBus.getDefault().post(new SCGroupCallTerminatedEvent(source, groupid));
	}

	@Override
	public void onNewRelations(Set<String> relations) {
		EventBus.getDefault().post(new SCNewRelationsEvent(SCEventSource.APP, relations));
	}

	@Override
	public void onCreditChanged(SCCredit credits) {
		EventBus.getDefault().postSticky(new SCCreditUpdateEvent(SCEventSource.APP, credits));
	}

	@Override
	public void onIncomingCall(String from, String to, SCCallStatus status, boolean isVideo) {
		// Only the caller, the callee and the video flag go into the event; the status argument is
		// not carried along.
		EventBus.getDefault().post(new SCIncomingCallEvent(SCEventSource.SIP, from, to, isVideo));
	}

	@Override
	public void onCallStatusChanged(String callee, SCCallStatus status) {
		// A Connected or terminating status clears the sticky first-frame event, so a subscriber
		// registering during the next call does not receive the flag left from this one. The
		// removal comes before the call event is posted, so handlers of that event find no
		// leftover first-frame sticky.
		if(status == SCCallStatus.Connected || status.isTerminationStatus()) {
			EventBus.getDefault().removeStickyEvent(SCFirstVideoFrameReceivedEvent.class);
		}
		EventBus.getDefault().postSticky(new SCCallEvent(SCEventSource.SIP, callee, status));
	}

	@Override
	public void onNotifyStatusChanged(SCOnlineStatus status) {
		EventBus.getDefault().postSticky(new SCStatusChangeEvent(SCEventSource.APP, status));
	}

	@Override
	public void onUpdateFriends(List<SCFriendData> friends) {
		EventBus.getDefault().postSticky(new SCFriendsUpdateEvent(SCEventSource.APP, friends));
	}

	@Override
	public void onUpdateBoard(List<SCBoardEventData> events) {
		EventBus.getDefault().postSticky(new SCBoardUpdateEvent(SCEventSource.APP, events));
	}

	@Override
	public void onPresenceUpdate(Map<String, SCOnlineStatus> onlineStatusMap) {
		EventBus.getDefault().postSticky(new SCPresenceEvent(SCEventSource.SIP, onlineStatusMap));
	}

	@Override
	public void onError(ErrorEvent event) {
		// Wraps the source and reason of the incoming error in a new bus event, with a fixed code
		// of -1.
		EventBus.getDefault().post(new SCErrorEvent(event.getSource(), -1, event.getReason()));
	}

	@Override
	public void onEvent(String from, String eventName, String message) {
		EventBus.getDefault().post(new SCCustomEvent(from, eventName, message));
	}

	@Override
	public void onFirstVideoFrameReceived() {
		// Sticky, so a video view created after the first frame arrived still learns of it. It
		// stays until the next Connected or terminating call status removes it.
		EventBus.getDefault().postSticky(new SCFirstVideoFrameReceivedEvent());
	}

	@Override
	public void onCamPreviewSizeChanged(Dimension dimension) {
		EventBus.getDefault().post(new SCCamPreviewSizeChangedEvent(dimension));
	}

	@Override
	public void onIncomingBoardEvent(SCBoardEventData message, SCEventSource source) {
		EventBus.getDefault().post(new SCIncomingBoardEvent(source, message, true));
	}

	@Override
	public void onOutgoingBoardEvent(SCBoardEventData message, SCEventSource source) {
		EventBus.getDefault().post(new SCOutgoingBoardEvent(source, message, true));
	}

	@Override
	public void onPushMessage(SCPushMessage message) {
		// The push message object itself is posted rather than wrapped, so subscribers register
		// for SCPushMessage directly.
		EventBus.getDefault().post(message);
	}
}
