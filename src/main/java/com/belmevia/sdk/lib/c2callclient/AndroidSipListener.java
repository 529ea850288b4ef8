/*
 * Receives callbacks from the SIP stack and turns them into SDK events, all fired through one
 * SipMediator that callers subscribe to via addEventListener. Call callbacks produce CallEvent and
 * IncomingCallEvent objects, and incoming calls and hang-ups are gated on the affiliate's VoIP
 * feature. Message callbacks store board entries and message statuses and may announce a group
 * call start. Connection events trigger a reconnect unless a call is running.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.telnevex.logger.SipLogger;
import com.telnevex.sip.SipHandler;
import com.telnevex.sip.SipListener;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.c2callclient.events.CallEvent;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.dataprocessing.messages.MessageStatusHandler;
import com.belmevia.sdk.lib.util.extra.StringExtra;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallStartedEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallTerminatedEvent;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.MessageInEvent;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.ReadReportEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.c2callservice.C2CallEventDispatcher;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.util.LinkedList;
import java.util.Properties;

public class AndroidSipListener implements SipListener{

    protected String _addCreditHtml = "";
    protected String _forgotPasswordHtml = "";

    long starttime = 0;
    long endtime = 0;		

    /**
     * The one mediator every callback fires through; listeners added here receive all events this
     * listener produces.
     */
    private final SipMediator _mediator = new SipMediator();

    public SipMediator getMediator() {
        return _mediator;
    }

    public void ring(SipHandler lineHelper, String callid, SipHandler.Line l, String from, String to) {
        Ln.x("fc_tmp", "**********ring************** callid: %s, from: %s; video: %b", callid, from, l.isIncomingVideoCall());
        if(Providers.getIncomingCallProvider() != null) {
            // The incoming call data's status is reset to None before the feature check, so the
            // reset happens even when the call is then ignored.
            SCCallInData d = Providers.getIncomingCallProvider().getData();
            if(d != null)
                d.setStatus(SCCallStatus.None);
        }

        // Only handle incoming calls if the affiliate is enabled to support VoIP or the caller is a phone number
        if (StringExtra.isPhonenumber(from) || AffiliateManager.instance().ensureFeature(AppUse.USE_VOIPCALL)) {
            // The IncomingCallEvent is fired before the contact CallEvent, so listeners see the
            // incoming call first.
            IncomingCallEvent ice = new IncomingCallEvent(System.currentTimeMillis(), callid, from, SCEventSource.SIP);
            ice.setTo(to);
            ice.setUseVideo(l.isIncomingVideoCall());
            _mediator.fireEvent(ice);

            // Also create a CallEvent for the incoming call
            final CallEvent event = CallEvent.createByContact(from, SCEventSource.SIP);
            _mediator.fireEvent(event);
        }
    }

    public void statusMessage(SipHandler handler, String message) {
    }		

    public void hungUp(SipHandler lineHelper, SipHandler.Line l, boolean remoteCanceled) {
        // Only handle hang-ups if the affiliate is enabled to support VoIP
        if (AffiliateManager.instance().ensureFeature(AppUse.USE_VOIPCALL)) {
            SipLogger.debug("hungup()");
            endtime = System.currentTimeMillis();
            // Audio is shut down before either event is fired.
            l.shutdownAudio();
            CallEvent event = new CallEvent(SCCallStatus.Hungup, SCEventSource.SIP);
            _mediator.fireEvent(event);
            IncomingCallEvent ice = new IncomingCallEvent(true, remoteCanceled, SCEventSource.SIP);
            _mediator.fireEvent(ice);
        }
    }

    public void connected(SipHandler lineHelper, SipHandler.Line l, boolean wasFull) {
        Ln.d("fc_tmp", "**********connected************** - isGroupCallFull: %b", wasFull);
        CallEvent callEvent = new CallEvent(SCCallStatus.Connected, SCEventSource.SIP);
        // Carries wasFull into the event as its group-video-full flag.
        callEvent.setGroupVideoFull(wasFull);
        _mediator.fireEvent(callEvent);
    }

    public void connectionFailed(SipHandler handler, SipHandler.Line line, int reason) {
        Ln.d("fc_tmp", "**********connectionFailed: %d", reason);
        SCCallStatus status = SCCallStatus.None;
        // Maps the SIP final response code to a call status. 401 and any unlisted code give Error,
        // 486 Busy Here and 600 Busy Everywhere give Busy, 603 gives Decline, 480 gives
        // TemporaryUnavailable and 402 gives PaymentRequered. The initial None is always replaced.
        switch (reason) {
            case 401:
                status = SCCallStatus.Error;
                break;
            case 486:
            case 600:
                status = SCCallStatus.Busy;
                break;
            case 603:
                status = SCCallStatus.Decline;
                break;
            case 480:
                status = SCCallStatus.TemporaryUnavailable;
                break;
            case 402:
                status = SCCallStatus.PaymentRequered;
                break;
            default:
                status = SCCallStatus.Error;
                break;
        }
        CallEvent event = new CallEvent(status, SCEventSource.SIP);
        _mediator.fireEvent(event);
    }

    public void ringing(SipHandler lineHelper) {
        Ln.d("fc_tmp", "**********ringing**************");

        CallEvent event = new CallEvent(SCCallStatus.Ringing, SCEventSource.SIP);
        event.setDuration(0);
        _mediator.fireEvent(event);
    }

    @Override
    public void presence(LinkedList<String> plist) {
        Ln.d("fc_mediator", "Presence - size: %d", plist.size());
        // Presence lists go to the mediator's own handler instead of through fireEvent.
        _mediator.handlePresence(plist);
    }

    @Override
    public void notifyStatusChange(int sipCode, Properties details) {
        Ln.d("fc_onlinestatus", "notifyStatusChange()");
        _mediator.fireEvent(new NotifyStatusChangeEvent(sipCode, details));
    }

    public void addEventListener(C2CallEventDispatcher eventDispatcher) {
        _mediator.addEventListener(eventDispatcher);
    }

    public void removeAllEventListeners() {
        _mediator.removeAllEventListeners();
    }

    @Override
    public void readreport(String msgid, int status) {
        Ln.d("fc_tmp", "*--------> readreport(): %s / %d\n", msgid, status);
        // The status is stored before the event fires, so listeners that read MessageStatusHandler
        // see the new value.
        MessageStatusHandler.instance().put(msgid, status);
        _mediator.fireEvent(new ReadReportEvent(msgid, status));
    }

    @Override
    public void messageResponse(SipHandler handler, String msgid, int resp) {
        Ln.d("fc_tmp", "*---------> messageResponse(): %s / %d", msgid, resp);
        int status;
        // Maps the SIP response to a stored status: 200 gives 2, 402 gives 5, anything else gives
        // 3. Unlike readreport, no event is fired.
        switch (resp) {
            case 200:
                status = 2;
                break;
            case 402:
                status = 5;
                break;
            default:
                status = 3;
        }

        MessageStatusHandler.instance().put(msgid, status);
    }

    @Override
    public void message(SipHandler sipHandler, String osender,
                        String owneruri, String ownername, String xcallerid, String msg,
                        String msgid, String richMessageKey, String actionType,
                        String pushType) {

        final boolean isGroup = SCCoreFacade.instance().isFriendGroup(osender);
        // A pushType that is not an integer counts as 0, so "abc" gives 0 and "1" gives 1.
        int pt = StringExtra.isInteger(pushType) ? Integer.parseInt(pushType) : 0;
        // A group message with push type 1 and no action type is stored as a group call start,
        // with the GCStartCall action.
        if(StringExtra.isNullOrEmpty(actionType)
                && pt == 1
                && isGroup) {
            actionType = SCMessageActionType.GCStartCall.toString();
        }
        Ln.d("fc_mediator","AndroidSipListener.message() -- %s - %s - %s - %s / %s, pushtype: %s (%d), isGroup: %b",
                msgid, osender, xcallerid, msg, richMessageKey, pushType, pt, isGroup);

        // Falls back to the sender id so the stored entry has a name when none was sent.
        if(StringExtra.isNullOrEmpty(ownername)) {
            ownername = osender;
        }

        long timestamp = System.currentTimeMillis();
        // A rich message is stored as two entries: the rich key under msgid, then the text under
        // msgid + "#1" one millisecond later. For example, msgid "m7" at 1000 gives "m7" at 1000
        // and "m7#1" at 1001.
        if(!StringExtra.isNullOrEmpty(richMessageKey)) {
            _mediator.insertMessageForUser(msgid, osender, owneruri, ownername, xcallerid, richMessageKey,
                    SCBoardEventType.MessageIn, actionType, timestamp);
            _mediator.insertMessageForUser(msgid + "#1", osender, owneruri, ownername, xcallerid, msg,
                    SCBoardEventType.MessageIn, actionType, timestamp + 1);
        } else {
            _mediator.insertMessageForUser(msgid, osender, owneruri, ownername, xcallerid, msg,
                    SCBoardEventType.MessageIn, actionType, timestamp);
        }

        try {
            // This test compares the raw string with "1" and also needs sender, pushType and msgid
            // to be non-empty. addGroupCallStart decides per msgid whether to notify, and only a
            // true answer fires GroupCallStartedEvent.
            if(!StringExtra.isNullOrEmpty(osender, pushType, msgid)
                    && "1".equals(pushType)
                    && isGroup) {
                final boolean doNotifyStart = Providers.getGroupCallProvider().addGroupCallStart(msgid);
                Ln.d("fc_mediator","AndroidSipListener.message() -- group call started - doNotify: %b",
                        doNotifyStart);
                if(doNotifyStart) {
                    _mediator.fireEvent(new GroupCallStartedEvent(osender, ownername, SCEventSource.SIP));
                }
            }
        } catch (Exception ex) {
            // Failures in the group call step are only printed, so MessageInEvent below is still
            // fired.
            ex.printStackTrace();
        }
        // pt is passed as parsed, which is 0 when pushType was not an integer.
        _mediator.fireEvent(new MessageInEvent(osender, ownername, msg, pt, SCEventSource.SIP));
    }

    @Override
    public void groupCall(String domain, String user, LinkedList<String> members, boolean isVideo) {
        Ln.d("fc_mediator", "GroupCall: id: %s, isVideo: %b, members: %d", user, isVideo, members.size());
        SCGroupCall call = new SCGroupCall(user, members, isVideo);
        // An empty member list is handled as the end of the group call: GroupCallTerminatedEvent
        // fires first, then the GroupCallEvent that fires in every case.
        if(members.isEmpty()) {
            _mediator.fireEvent(new GroupCallTerminatedEvent(user, SCEventSource.SIP));
        }
        _mediator.fireEvent(new GroupCallEvent(call, SCEventSource.SIP));
    }

    @Override
    public void onEvent(int event, String data) {
        try {
            Ln.d("fc_mediator","AndroidSipListener.onEvent() - %d / %s", event, data);
            switch (event) {
                // Code 100 is logged as offline by packet fragmentation and reported to Flurry.
                // Every code, 100 or not, then goes on to the reconnect check.
                case 100:
                    Ln.e("fc_onlinestatus", "* * * Warning: Offline by packet fragmentation!");
                    Flurry.onEvent(FlurryEventType.OfflineByPacketFragmentation);
                    break;
            }
            // Reconnect unless a call is running
            if (!C2CallServiceMediator.instance().isCallRunning()) {
                C2CallServiceMediator.instance().reconnect(true);
            }
            else {
                Ln.w("fc_onlinestatus", "* * * Warning: Running call recognized -> don't reconnect now!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSCEvent(String from, String eventName, String message) {
        // Exceptions from building or firing the event are printed and not passed back to the SIP
        // stack.
        try {
            _mediator.fireEvent(new SCSipEvent(from, eventName, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
