/*
 * Dispatches push messages by kind. Chat messages are put into NotificationQueue and, when the
 * service mediator and its event listener exist, turned into a board event and delivered as an
 * InsertMessageEvent from source GCM. CallMe messages for a friend group record the group-call
 * start, firing GroupCallStartedEvent when the provider allows it, and then take the chat path.
 * Incoming-call pushes are ignored while the incoming-call screen is visible; otherwise the caller
 * is stored under the message uid and the device is woken to connect. System messages are acted on
 * only when they are credit pushes: credits are refreshed when online, and the text is only parsed
 * and checked when offline.
 */
package com.belmevia.sdk.pub.core;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.data.core.eventlisteners.SCEventListener;
import com.belmevia.sdk.lib.data.statuschange.OnlineStatusProvider;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.lib.util.extra.WakeLockExtra;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallStartedEvent;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCBoardEventManager;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.thirdparty.gcm.NotificationQueue;
import com.belmevia.sdk.thirdparty.gcm.PushUidCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCPushHandler implements IPushHandler{

    /******************************** Static Types **************************************/
    public static final int MESSAGE_TYPE_CHAT = 0;
    public static final int MESSAGE_TYPE_CALL_ME = 1;
    public static final int MESSAGE_TYPE_INCOMING_CALL = 2;

    // Push types
    public static final int PUSH_TYPE_ALERT = 0;
    public static final int PUSH_TYPE_SINFO = 1;
    public static final int PUSH_TYPE_BADGE = 2;

    //FriendCaller Credit : 0 Cent
    private static final Pattern __creditPattern = Pattern.compile("FriendCaller Credit :\\s*(\\d+) Cent");

    private static final Pattern __incomingCallPattern = Pattern.compile("[^ ]* [^ ]* (.*)...");

    /******************************** Ctor ***************************************/
    public SCPushHandler() {

    }

    /******************************** Implements IPushHandler ***************************************/
    @Override
    public void onTextMessage(Context context, SCPushMessage message){
        Ln.d("fc_gcm", "SCPushHandler -- onTextMessage() - message: %s", message);
        if(message == null){
            Ln.d("fc_gcm", "* * * Warning: GCM -- Chat Message - message is null -> igonre");
        }
        else {
            // The message is queued before the mediator and listener checks, so it is queued even
            // when no event can be delivered.
            NotificationQueue.instance().add(message);
            if (C2CallServiceMediator.instance() == null) {
                Ln.d("fc_gcm", "* * * Error: GCM -- handleAlertChat() - FriendCallerServiceMediator.instance is null!");
            }
            else {

                // A null mediator or listener is only logged; the message stays queued and no
                // event fires.
                SCEventListener eventListener = C2CallServiceMediator.instance().getEventListener();
                if (eventListener == null) {
                    Ln.d("fc_gcm", "* * * Error: GCM -- handleAlertChat() - FC2CallEventListener is null!");
                }
                else {
                    SCBoardEventData boardEvent = SCBoardEventManager.fromPushMessage(message);
                    InsertMessageEvent event = new InsertMessageEvent(boardEvent, SCEventSource.GCM, false);
                    C2CallServiceMediator.instance()
                            .getEventListener()
                            .onEvent(event);
                }
            }
        }
    }

    @Override
    public void onCallmeMessage(Context context, SCPushMessage message){
        Ln.d("fc_gcm", "SCPushHandler -- onCallmeMessage() - message: %s", message);
        // Needs a non-null message, as getUid is called before any check.
        if (SCCoreFacade.instance().isFriendGroup(message.getUid())) {
            try {
                SCMessageActionType actionType = message.getActionType();
                // A group CallMe push with no action defaults to StartCall.
                if(actionType == null || actionType == SCMessageActionType.None) {
                    message.setActionType(SCMessageActionType.StartCall);
                }
                // GroupCallStartedEvent fires only when this returns true.
                final boolean doNotifyStart = Providers.getGroupCallProvider().addGroupCallStart(message.getMid());
                Ln.d("fc_gcm", "SCPushHandler -- onCallmeMessage() - doNotify: %b", doNotifyStart);
                if (doNotifyStart) {
                    C2CallServiceMediator.instance()
                            .fireEvent(new GroupCallStartedEvent(message.getUid(), null, message.getSource()));
                }
            }
            catch (Exception e){
                // Exceptions from the group-call handling are printed and the message still goes
                // on to the chat path.
                e.printStackTrace();
            }
        }
        // Every CallMe message, group or not, also goes through onTextMessage and is queued there.
        onTextMessage(context, message);
   }

    @Override
    public void onIncomingCall(Context context, SCPushMessage message, String caller){
        try {
            // The visibility check runs before the null check on message.
            if(Providers.getIncomingCallProvider().isVisible()) {
                Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - another call is currently active -> ignore");
            }
            else if(message == null || message.getUid() == null) {
                Ln.d("fc_gcm", "SCPushHandler -- handleAlertIncomingCall() - message is null or malformed: %s -> ignore", message);
            }
            else {
                // The caller is stored under the message uid before waking; storeMessageUid
                // catches its own errors, so wakeupAndConnect still runs if storing fails.
                storeMessageUid(message, caller);

                SCCoreFacade.instance().wakeupAndConnect(context, true, true, 60 * 1000);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // On any failure the partial wake lock from WakeLockExtra is released.
            WakeLockExtra.instance().releasePartial();
        }
    }

    @Override
    public void onSystemMessage(Context context, SCPushMessage message) {
       // The message must be non-null; isCreditPush reads it without a check.
       if(isCreditPush(message)) {
           handleCreditPush(context, message);
       }
    }

    /******************************** Private Methods ***************************************/

    private void storeMessageUid(SCPushMessage message, String caller) {
        try {
            PushUidCache.instance().put(message.getUid(), caller);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private boolean isCreditPush(SCPushMessage message){
        // A credit push needs push type PUSH_TYPE_SINFO (1) and text starting with the credit
        // prefix; other system messages are dropped.
        return message.getPushType() == PUSH_TYPE_SINFO && message.getMessage() != null && message.getMessage().startsWith("FriendCaller Credit :");
    }

    private void handleCreditPush(Context context, SCPushMessage message){
        if(message.getMessage() == null) {
            Ln.e("fc_gcm", "SCPushHandler -- Message text is null -> ignore!");
            return;
        }
        // When online, the credit state is refreshed and the message text is not parsed.
        if(isOnline()) {
            // we're online -> so lets just refresh the credit state
            Ln.d("fc_gcm", "SCPushHandler -- Credit Message - User is online -> refresh credits");
            C2CallServiceMediator.instance().refreshUserCredit();
        }
        else {
            // find() searches the whole text; for "FriendCaller Credit : 150 Cent" group 1 is
            // "150".
            Matcher matcher = __creditPattern.matcher(message.getMessage());
            boolean matchFound = matcher.find();
            if (!matchFound) {
                // groupCount reports the pattern's number of groups (1), not anything about the
                // text.
                Ln.e("fc_gcm", "SCPushHandler -- Credit Message is malformed -> ignore! %d", matcher.groupCount());
            }
            else {
                String centString = matcher.group(1);
                try {
                    // group 1 matches \d+, so after a match it holds at least one digit.
                    if (StringExtra.isNullOrEmpty(centString)) {
                        Ln.e("fc_gcm", "SCPushHandler -- Credit Message - cent string is null or empty: %s", centString);
                    }
                    else {
                        // only validates the cent value
                        Integer.parseInt(centString);
                    }
                }
                catch (NumberFormatException e) {
                    Ln.e("fc_gcm", "SCPushHandler -- Credit Message is malformed - cents: %s", centString);
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Protected so subclasses can change what counts as online.
     */
    protected boolean isOnline(){
        OnlineStatusProvider onlineStatusProvider= Providers.getOnlineStatusProvider();
        // Online needs the status provider to report Online and the service mediator to exist and
        // be connected; any missing piece gives false.
        return onlineStatusProvider != null &&
               onlineStatusProvider.getData() != null &&
               onlineStatusProvider.getData() == SCConnectivityStatus.Online &&
               C2CallServiceMediator.instance() != null &&
               C2CallServiceMediator.instance().isConnected();
    }
}
