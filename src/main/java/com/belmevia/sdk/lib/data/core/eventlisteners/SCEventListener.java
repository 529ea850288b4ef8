/*
 * Receives events from the client service, drops anything that is not an SCEvent, and routes each
 * event by its type to one of a set of child listeners. Every child is built in the constructor
 * with this object as its parent, so children can reach one another through it; the profile
 * listener, for example, reads the credits provider this way. Providers live inside the children,
 * and the setters and getters here only forward to them. The class also resolves a display name
 * for a user id from the local friends table, falling back to the push uid cache.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;
import com.belmevia.sdk.lib.core.VisibilityManager;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.credits.CreditsProvider;
import com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationProvider;
import com.belmevia.sdk.lib.data.groupcall.GroupCallProvider;
import com.belmevia.sdk.lib.data.openinvites.OpenInvitesProvider;
import com.belmevia.sdk.lib.data.profile.ProfileProvider;
import com.belmevia.sdk.lib.data.statuschange.OnlineStatusProvider;
import com.belmevia.sdk.lib.globalcallpane.CallpaneProvider;
import com.belmevia.sdk.lib.globalcallpane.callin.CallInProvider;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.thirdparty.gcm.PushUidCache;

import java.util.Map;

public class SCEventListener implements ISCEventListener{
		
	/**
	 * Each child field is assigned only in initChildListeners, so every event type always reaches
	 * the same child instance for the life of this object.
	 */
	private BoardEventListener _boardEventListener;
	private FriendExtraEventListener _friendExtraEventListener;
	private InsertMessageEventListener _insertMessageEventListener;
	private InviteEventListener _inviteListener;
	private HandleInviteEventListener _handleInviteListener;
	private OpenInvitesEventListener _openInvitesEventListener;
	private FriendsEventListener _friendsEventListener;
	private CreditsUpdateEventListener _creditsUpdateEventListener;
	private PaymentEventListener _paymentEventListener;
	private ErrorEventListener _errorEventListener;
	private UserProfileEventListener _userProfileEventListener;
	private CallEventListener _callEventListener;	
	private PresenceEventListener _presenceEventListener;
	private IncomingCallEventListener _incomingCallEventListener;
	private RemoveFriendEventListener _removeFriendEventListener;
	private RemoveContactEventListener _removeContactEventListener;
	private ConnectionLostEventListener _connectionLostEventListener;
	private StatusChangeEventListener _statusChangeEventListener;
	private RelationsEventListener _relationsEventListener;
	private GroupCallEventListener _groupCallEventListener;
	private LoginSuccessEventListener _loginSuccessEventListener;
	private SipEventListener _sipEventListener;
	private FinishedInitializationEventListener _finishedInitializationEventListener;
	private final Context _context;
	
	private boolean _isFirstFriendsUpdate = true;
	private boolean _isFirstContactsUpdate = true;
	
	/**
	 * The context is stored before the children are built because initChildListeners rejects a
	 * null context and PaymentEventListener receives it.
	 */
	public SCEventListener(final Context ctx) {
		_context = ctx;
		initChildListeners();
	}
	
	
	private void initChildListeners() {
		// A null context makes construction fail instead of leaving the child fields unset, which
		// would otherwise cause a failure on the first event.
		if(_context == null) {
			throw new IllegalArgumentException();
		}
		
		_boardEventListener = new BoardEventListener(this);
		_friendExtraEventListener = new FriendExtraEventListener(this);
		_errorEventListener = new ErrorEventListener(this);
		_friendsEventListener = new FriendsEventListener(this);
		_insertMessageEventListener = new InsertMessageEventListener(this);
		_presenceEventListener = new PresenceEventListener(this);
		_userProfileEventListener = new UserProfileEventListener(this);
		_callEventListener = new CallEventListener(this);
		_incomingCallEventListener = new IncomingCallEventListener(this);
		_paymentEventListener = new PaymentEventListener(this, _context);
		_openInvitesEventListener = new OpenInvitesEventListener(this);
		_handleInviteListener = new HandleInviteEventListener(this);
		_inviteListener = new InviteEventListener(this);
		_removeFriendEventListener = new RemoveFriendEventListener(this);
		_removeContactEventListener = new RemoveContactEventListener(this);
		_creditsUpdateEventListener = new CreditsUpdateEventListener(this);
		_connectionLostEventListener = new ConnectionLostEventListener(this);
		_statusChangeEventListener = new StatusChangeEventListener(this);
		_finishedInitializationEventListener = new FinishedInitializationEventListener(this);
		_relationsEventListener = new RelationsEventListener(this);
		_groupCallEventListener = new GroupCallEventListener(this);
		_loginSuccessEventListener = new LoginSuccessEventListener(this);
        _sipEventListener = new SipEventListener(this);
	}
	
	
	/**
	 * Returns false for every event type, so the running-call check in onEvent lets all events
	 * through.
	 */
	private boolean blockByRunningCall(C2CallEventType eventType) {
		return false;
	}
	
	/**
	 * Returns false for every event type, so the background-visibility check in onEvent lets all
	 * events through.
	 */
	private boolean blockByFriendCallerInBackground(C2CallEventType eventType) {
		return false;
	}
	
	
	@Override
	public synchronized void onEvent(IC2CallEvent.Stub eventStub){
		try {
			if (!(eventStub instanceof SCEvent)) {
				// Non-SCEvent stubs are logged by class name and dropped without reaching any
				// child.
				Ln.d("fc_eventlistener", "Received event: eventStub is not of type C2CallEvent, but: %s", eventStub.getClass().getName());
				return;
			}
	
			SCEvent event = (SCEvent) eventStub;
	
			Ln.d("fc_eventlistener", "Received event: %s",
					event.getEventType().toString());				
			
			final C2CallEventType eventType = event.getEventType();

	        // Because && short-circuits, blockByRunningCall is consulted only while a call is
	        // running. The visibility check is reached only when that first branch did not return.
	        if(C2CallServiceMediator.instance().isCallRunning() && blockByRunningCall(eventType)) {
				Ln.d("fc_eventlistener", "Blocked event because of running call: %s", eventType.toString());
				return;
			}
	        else if(!VisibilityManager.instance().isVisible() && blockByFriendCallerInBackground(eventType)) {
				Ln.d("fc_eventlistener", "Application is in background -> Blocked event: %s", event.getEventType().toString());
				return;
	        }
			
			// Each handled type maps to exactly one child. Types without a case fall to default
			// and are dropped silently.
			switch (event.getEventType()) {
				
				case FinishedInitialization:
					_finishedInitializationEventListener.onEvent(event);
					break;
				case BoardEvent:
					_boardEventListener.onEvent(event);
					break;
				// Contacts events are routed to the friend-extra listener. There is no separate
				// contacts child.
				case Contacts:
					_friendExtraEventListener.onEvent(event);
					break;
					
				case Friends:
					_friendsEventListener.onEvent(event);
					break;
					
				case Presence:
					_presenceEventListener.onEvent(event);
					break;
					
				case InsertMessage:
					_insertMessageEventListener.onEvent(event);
					break;
										
				case UserProfile:
					_userProfileEventListener.onEvent(event);
					break;

				case IncomingCall:
					_incomingCallEventListener.onEvent(event);
					break;
					
				case Call:
					_callEventListener.onEvent(event);
					break;
										
				case Payment:
					_paymentEventListener.onEvent(event);
					break;
					
				case OpenInvites:
					_openInvitesEventListener.onEvent(event);
					break;
					
				case HandleInvite:
					_handleInviteListener.onEvent(event);
					break;
				case Invite:
					_inviteListener.onEvent(event);
					break;
				case RemoveContact:
					_removeContactEventListener.onEvent(event);
					break;
					
				case RemoveFriend:
					_removeFriendEventListener.onEvent(event);
					break;
					
				case CreditsUpdate:
					_creditsUpdateEventListener.onEvent(event);
					break;
									
				case ConnectionLost:
					_connectionLostEventListener.onEvent(event);
					break;
					
				case NotifyStatusChanged:
					_statusChangeEventListener.onEvent(event);
					break;
					
				// The relations child clears and refills the new-friends cache from this event.
				case NewRelations:
					_relationsEventListener.onEvent(event);
					break;
					
				case GroupCall:
					_groupCallEventListener.onEvent(event);
					break;
					
					
				case LoginSuccess:
					_loginSuccessEventListener.onEvent(event);
					break;
					
                case SipEvent:
                    _sipEventListener.onEvent(event);
                    break;

				case Error:
					_errorEventListener.onEvent(event);
					break;
																		
				default:
					break;			
			}		
		}
		catch(Exception ex) {
			// Exceptions thrown by a child are caught and printed here rather than propagated back
			// to the event source. This includes the IllegalStateException the status listener
			// throws when it has no provider. A failed event is therefore lost, and later events
			// are still processed.
			ex.printStackTrace();
		}
	}
	
	/**
	 * The provider accessors below only forward to the matching child, which keeps the provider
	 * and uses it to publish the data it extracts from events.
	 */
	public void setFinishedInitializationProvider(FinishedInitializationProvider provider) {
		_finishedInitializationEventListener.setProvider(provider);
	}
	
	public FinishedInitializationProvider getFinishedInitializationProvider() {
		return _finishedInitializationEventListener.getProvider();
	}
	
	public void setCreditsUpdateProvider(CreditsProvider credits) {
		_creditsUpdateEventListener.setProvider(credits);
	}
	
	public CreditsProvider getCreditsUpdateProvider() {
		return _creditsUpdateEventListener.getProvider();
	}
	
	public void setOpenInvitesProvider(OpenInvitesProvider provider) {
		_openInvitesEventListener.setProvider(provider);
	}
	
	public OpenInvitesProvider getOpenInvitesProvider() {
		return _openInvitesEventListener.getProvider();
	}

	
	public void setIncomingCallProvider(CallInProvider provider) {
		_incomingCallEventListener.setProvider(provider);
	}
	
	public CallInProvider getIncomingCallProvider() {
		return _incomingCallEventListener.getProvider();
	}

	public void setCallProvider(CallpaneProvider provider) {
		_callEventListener.setProvider(provider);
	}
	
	public CallpaneProvider getCallProvider() {
		return _callEventListener.getProvider();
	}
	
	public void setUserProfileProvider(ProfileProvider profileProvider) {
		// The profile listener already holds a default provider, so this call replaces it rather
		// than supplying a first one.
		_userProfileEventListener.setProfileProvider(profileProvider);
	}
	
	public ProfileProvider getUserProfileProvider() {
		return _userProfileEventListener.getProfileProvider();		
	}
	
	
	public void setStatusChangeProvider(OnlineStatusProvider provider) {
		_statusChangeEventListener.setProvider(provider);
	}
	
	public OnlineStatusProvider getStatusChangeProvider() {
		return _statusChangeEventListener.getProvider();
	}
	
	public void setGroupCallProvider(GroupCallProvider provider) {
		_groupCallEventListener.setProvider(provider);
	}
	
	public GroupCallProvider getGroupCallProvider() {
		// This getter is the only one that tolerates a null child. The others assume
		// initChildListeners has run, which the constructor guarantees.
		return  _groupCallEventListener == null ? null :  _groupCallEventListener.getProvider();
	}
	
	/**
	 * Package-private access to the status map kept by the presence child.
	 */
	Map<String, SCOnlineStatus> getOnlineStatusMap() {
		return _presenceEventListener.getOnlineStatusMap();
	}
	
	/*
	 * Get the name of the contact. 
	 * If the contact is not in the local friend list, the 
	 * PushUidCache is checked for a name.
	 * Returns empty string ("") for a null id or in case of an error,
	 * the id itself if no name is found.
	 */
	public String getNameOfInterlocutor(final String userId) {
        // The id doubles as the fallback result, so an unknown user is shown by its raw id, while
        // null short-circuits to an empty string before any lookup.
        String callerName=userId;
        if (callerName==null)
            return "";
        
    	try {
			// The id is used as the primary key of the friends table.
			SCFriendData contact = SCFriendData.dao().queryForId(callerName);
        	if(contact == null) {
        		String tmpextra = PushUidCache.instance().get(callerName);
        		// An empty cache entry counts the same as a missing one. For example, id "u1" with
        		// no friend row and an empty cached name returns "u1".
        		if(!StringExtra.isNullOrEmpty(tmpextra)) {
        			return tmpextra;
        		}
        		else {
        			return callerName;//full id if no name in push msg.
        		}
        	}
        	else {
        		// A friend row wins even if its display name is empty or null, and the push cache
        		// is not consulted in that case.
        		return contact.getDisplayName();
        	}
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    		return "";
    	}		
	}
	
	
	/**
	 * Returns the child itself, unlike the provider accessors, so callers can use the incoming
	 * call listener directly.
	 */
	public IncomingCallEventListener getIncomingCallEventListener() {
		return _incomingCallEventListener;
	}
}
