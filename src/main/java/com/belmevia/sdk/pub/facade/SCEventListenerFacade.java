/*
 * Base class for application event listeners. onEvent receives each SCEvent, dispatches on its
 * type tag to a private adapter that unpacks the event, and that adapter calls one of the public
 * no-op hooks with plain values; subclasses override only the hooks they need. Call and
 * incoming-call events keep the last contact seen in two fields, so a later event that carries
 * only a status still reports whom it concerns. Dispatch is synchronized on the listener, so hooks
 * run one at a time and the remembered contacts change in event order.
 */
package com.belmevia.sdk.pub.facade;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.events.CallEvent;
import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.CamPreviewSizeChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.FinishedInitializationEvent;
import com.belmevia.sdk.pub.c2callclient.events.FirstVideoFrameReceivedEvent;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallStartedEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallTerminatedEvent;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.NewRelationsEvent;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.PushEvent;
import com.belmevia.sdk.pub.c2callclient.events.ReadReportEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.util.Validate;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract though it declares no abstract methods, so it can only be used through a subclass.
 */
public abstract class SCEventListenerFacade implements ISCEventListener{

	/**
	 * Set by call events that carry a contact and reused by later status-only call events; null
	 * until the first such event.
	 */
	private String _lastInvitedContact = null;
	/**
	 * Plays the same role for incoming calls: the last user id seen, which each following ringing
	 * callback reports.
	 */
	private String _lastRingingContact = null;
	
	
	public SCEventListenerFacade(){
	}
	
	/**
	 * Final, so subclasses cannot bypass the dispatch and override the hooks instead. A null stub
	 * fails with a NullPointerException from getClass() while the message is built, and any stub
	 * that is not an SCEvent throws IllegalStateException naming both classes.
	 */
	@Override
	public final synchronized void onEvent(IC2CallEvent.Stub eventStub) {
		if(!(eventStub instanceof SCEvent)) {
			throw new IllegalStateException("eventStub must be of type " + SCEvent.class.getName() + " but it is: " + eventStub.getClass().getName());
		}
		
		SCEvent event = (SCEvent) eventStub;
		Ln.d("fc_tmp", "SCEventListenerFacade.onEvent() - event: %s", event.getEventType());
		// Each case checks with Validate.isTrue that the object's class matches its type tag
		// before casting, then hands it to the adapter of the same name. The private adapters
		// share names with the public hooks and reach them only through overload resolution on the
		// argument type, so changing a hook's parameter type can make an adapter call itself.
		switch(event.getEventType()) {
			case FinishedInitialization:
				Validate.isTrue(event instanceof FinishedInitializationEvent);
				onFinishedInitialization();
				break;
			case IncomingCall:
				Validate.isTrue(event instanceof IncomingCallEvent);
				onIncomingCallEvent((IncomingCallEvent)event);
				break;
			case Call:
				Validate.isTrue(event instanceof CallEvent);
				onCallEvent((CallEvent)event);
				break;
			case CreditsUpdate:
				Validate.isTrue(event instanceof CreditsUpdateEvent);
				onCreditEvent((CreditsUpdateEvent)event);
				break;
			case NotifyStatusChanged:
				Validate.isTrue(event instanceof NotifyStatusChangeEvent);
				onNotifyStatusChanged((NotifyStatusChangeEvent)event);
				break;
			case NewRelations:
				Validate.isTrue(event instanceof NewRelationsEvent);
				onNewRelations((NewRelationsEvent)event);
				break;
			case Friends:
				Validate.isTrue(event instanceof FriendsEvent);
				onUpdateFriends((FriendsEvent)event);
				break;
			case GroupCall:
				Validate.isTrue(event instanceof GroupCallEvent);
				onGroupCallEvent((GroupCallEvent)event);
				break;
			case GroupCallStarted:
				Validate.isTrue(event instanceof GroupCallStartedEvent);
				onGroupCallStartedEvent((GroupCallStartedEvent)event);
				break;
			case GroupCallTerminated:
				Validate.isTrue(event instanceof GroupCallTerminatedEvent);
				onGroupCallTerminatedEvent((GroupCallTerminatedEvent)event);
				break;
			case Presence:
				Validate.isTrue(event instanceof PresenceEvent);
				onPresenceUpdate((PresenceEvent)event);
				break;
			case SipEvent:
				Validate.isTrue(event instanceof SCSipEvent);
				onSipEvent((SCSipEvent)event);
				break;
			case FirstVideoFrameReceived:
				Validate.isTrue(event instanceof FirstVideoFrameReceivedEvent);
				onFirstVideoFrameReceivedEvent((FirstVideoFrameReceivedEvent)event);
				break;
			case CamPreviewSizeChanged:
				Validate.isTrue(event instanceof CamPreviewSizeChangeEvent);
				onCamPreviewSizeChanged((CamPreviewSizeChangeEvent)event);
				break;
			case InsertMessage:
				Validate.isTrue(event instanceof InsertMessageEvent);
				onInsertMesage((InsertMessageEvent)event);
				break;
			case PushEvent:
				Validate.isTrue(event instanceof PushEvent);
				onPushEvent((PushEvent)event);
				break;
			case BoardEvent:
				Validate.isTrue(event instanceof BoardEvent);
				onBoardEvent((BoardEvent)event);
				break;
			case ReadReport:
				Validate.isTrue(event instanceof ReadReportEvent);
				onReadReportEvent((ReadReportEvent)event);
				break;
			case UserProfile:
				Validate.isTrue(event instanceof UserProfileEvent);
				onUserProfileEvent((UserProfileEvent)event);
				break;
			case Error:
				Validate.isTrue(event instanceof ErrorEvent);
				onError((ErrorEvent)event);
				break;
			// Types with no case here are dropped without any hook call.
			default: break;
		}
		
	}

	private void onUserProfileEvent(UserProfileEvent evt) {
		onProfileUpdate(evt.getProfile());
	}
	
    private void onReadReportEvent(ReadReportEvent event) {
		onMessageReadReport(event.getMid(), event.getStatus());
	}

	private void onBoardEvent(BoardEvent event) {
		onUpdateBoard(event.getEvents());
	}
	
	private void onPushEvent(PushEvent event) {
		onPushMessage(event.getMessage());
	}
	
	private void onInsertMesage(InsertMessageEvent event) {
		// No hook runs when the message or its event type is null; otherwise isIncoming() alone
		// picks between the incoming and outgoing board hooks, and both receive the event's
		// source.
		if(event.getMessage() != null && event.getMessage().getManager().getEventType() != null) {
			if(event.getMessage().getManager().getEventType().isIncoming()) {
				onIncomingBoardEvent(event.getMessage(), event.getSource());
			} else {
				onOutgoingBoardEvent(event.getMessage(), event.getSource());
			}
		}		
	}
	
	private void onCamPreviewSizeChanged(CamPreviewSizeChangeEvent event) {
		onCamPreviewSizeChanged(event.getDimension());
	}
	
	private void onFirstVideoFrameReceivedEvent(FirstVideoFrameReceivedEvent event) {
		onFirstVideoFrameReceived();
	}
	
	private void onSipEvent(SCSipEvent event) {
		// Overload resolution on the three String arguments picks the public onEvent hook, not the
		// dispatching onEvent above.
		onEvent(event.getFrom(), event.getEventName(), event.getMessage());
	}
	
	private void onPresenceUpdate(PresenceEvent event) {
		if(event != null) {
			onPresenceUpdate(event.getOnlineStatusMap());
		}
	}
	
	private void onUpdateFriends(FriendsEvent event) {
		if(event != null)
			onUpdateFriends(event.getFriends());
	}
	
	private void onNewRelations(NewRelationsEvent event) {
		// A null or empty relation set produces no callback.
		if(event != null && event.getRelations() != null && !event.getRelations().isEmpty()) {
			onNewRelations(event.getRelations());
		}
	}
	
	private void onNotifyStatusChanged(NotifyStatusChangeEvent event) {
		// Only status type 0 is handled, and its details map must hold a STATUS string. Exactly
		// "ONLINE" gives Online; any other string, such as "online" in lower case, gives Offline
		// because equals is case sensitive; a missing value gives no callback.
		if(event != null && event.getStatusType() == 0) {
			if(event != null && event.getDetails() != null) {
				String statusString = (String) event.getDetails().get("STATUS");
				if(statusString != null) {
					if(statusString.equals("ONLINE")) {
						onNotifyStatusChanged(SCOnlineStatus.Online);						
					} else {
						onNotifyStatusChanged(SCOnlineStatus.Offline);						
					}
				}
			}
		}
	}
	
	private void onCreditEvent(CreditsUpdateEvent event) {
		onCreditChanged(event.getCredits());
	}
	
	private void onGroupCallEvent(GroupCallEvent event) {
		onGroupCallEvent(event.getData());
	}
	
	private void onGroupCallStartedEvent(GroupCallStartedEvent event) {
		onGroupCallStarted(event.getGroupid(), event.getSource());
	}
	
	private void onGroupCallTerminatedEvent(GroupCallTerminatedEvent event) {
		onGroupCallTerminated(event.getGroupid(), event.getSource());
	}
	
	/**
	 * Contact and status may arrive in separate events. Example: an event with contact "a" and no
	 * status only stores "a", and a later event with status alone then calls
	 * onCallStatusChanged("a", status). An event with both stores the contact first and then
	 * reports it.
	 */
	private void onCallEvent(CallEvent event) {
		if(event.isValid(CallEvent.ValidContent.Contact)) {
			_lastInvitedContact = event.getContact();
		}
		if(event.isValid(CallEvent.ValidContent.Status)) {
			onCallStatusChanged(_lastInvitedContact, event.getStatus());			
		}
	}
	
	/**
	 * Every incoming-call event that is not a hang-up reports Ringing with the last stored user
	 * id, even when this event carries none. A hang-up event still updates the stored id if it has
	 * one, but produces no callback.
	 */
	private void onIncomingCallEvent(IncomingCallEvent event) {
		if(event.isValid(IncomingCallEvent.ValidContent.UserId)) {
			_lastRingingContact = event.getUserid();
		}
		
		if(!event.isValid(IncomingCallEvent.ValidContent.HungUp)) {
			onIncomingCall(_lastRingingContact, event.getTo(), SCCallStatus.Ringing, event.useVideo());
		}
	}	
	
	/**************** Events to handle by the application class ****************/
	
	/**
	 * Called when the user's profile has been updated.
	 * @param profile
	 */
	public void onProfileUpdate(SCProfile profile) {}
	
	/**
	 * Empty defaults, so an event whose hook is not overridden is dispatched and then ignored.
	 */
	public void onFinishedInitialization() {}
	public void onMessageReadReport(String mid, int status) {}
	public void onGroupCallEvent(SCGroupCall groupCall) {}
	public void onGroupCallStarted(String groupid, SCEventSource source) {}
	public void onGroupCallTerminated(String groupid, SCEventSource source) {}
	public void onNewRelations(Set<String> relations) {}
	public void onCreditChanged(SCCredit credits) {}
	/**
	 * When called from this class the status is always Ringing, and from is null if no incoming
	 * event has carried a user id yet.
	 */
	public void onIncomingCall(String from, String to, SCCallStatus status, boolean isVideo) {}
	/**
	 * callee is the contact remembered from this or an earlier call event and can be null.
	 */
	public void onCallStatusChanged(String callee, SCCallStatus status) {}
	public void onNotifyStatusChanged(SCOnlineStatus status) {}
	public void onUpdateFriends(List<SCFriendData> friends) {}
	public void onUpdateBoard(List<SCBoardEventData> events) {}
	public void onPresenceUpdate(Map<String, SCOnlineStatus> onlineStatusMap) {}
	public void onError(ErrorEvent event) {}
	public void onEvent(String from, String eventName, String message) {}
	public void onFirstVideoFrameReceived() {}
	public void onCamPreviewSizeChanged(Dimension dimension) {}
	
	/**
	 * Which of the two runs depends on the inserted message's event type, as decided in
	 * onInsertMesage.
	 */
	public void onIncomingBoardEvent(SCBoardEventData message, SCEventSource source) {}
	public void onOutgoingBoardEvent(SCBoardEventData message, SCEventSource source) {}
	public void onPushMessage(SCPushMessage message) {}
}
