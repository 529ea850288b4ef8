package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCIncomingCallFragmentActivity;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallLookupManager;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.data.core.Providers;
import com.belmevia.sdk.lib.globalcallpane.CallpaneData;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.telnevex.sip.audio.Capture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Audio and video calls against the stand-in's call setup; the partner is driven over /sip/*. */
@RunWith(ChatinTestRunner.class)
public class CallJobsTest {

    static final String ANN = "ann.calls@example.com", BOB = "bob.calls@example.com", PW = "secret1";
    static String annId;
    static Partner bob;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
        if (bob == null) {
            annId = info(StandIn.register(ANN, PW, "Ann", "Calls"), "Userid");
            StandIn.register(BOB, PW, "Bob", "Calls");
            bob = new Partner(BOB, PW);
            Partner ann = new Partner(ANN, PW);
            ann.api("cmd", "CMD_INVITECONTACT", "xmlobject", "<Invitation><EMail>" + BOB + "</EMail></Invitation>");
            bob.api("cmd", "CMD_CONFIRMFRIENDS", "friendid0", annId);
            bob.sip("register", "expires", "3600");
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void outgoingCallConnectsAndHangupEndsBothSidesWithCallRowInBoard() throws Exception {
        Connected call = new Connected();
        Map<String, String> invite = call.invite;
        SCCallbarFragmentActivity bar = call.bar;
        assertEquals(annId, invite.get("from"));
        TextView duration = bar.findViewById(R.id.sc_callbar_label_duration);
        Jobs.waitFor("duration", 10000, () -> String.valueOf(duration.getText()).matches(".*0?0:0[1-9]"));
        bar.findViewById(R.id.sc_callbar_btn_hangup).performClick();
        assertEquals(invite.get("callid"), bob.await("Bye", 10000).get("callid"));
        Jobs.waitFor("call bar closed", 10000, bar::isFinishing);
        SCBoardEventData row = boardCallRow(invite.get("callid"));
        assertEquals(SCBoardEventType.CallOut, row.getManager().getEventType());
        assertTrue(row.getDuration() >= 1000);
    }

    @Test
    public void outgoingCallRejectedOrOfflineEndsWithCallBarMessage() throws Exception {
        appLogin();
        bob.drain();
        // Without the native video library (a device stand-in that never loads) a video call goes out as audio.
        contactDetail(bob.id).findViewById(R.id.sc_contact_detail_btn_video).performClick();
        Map<String, String> invite = bob.await("Invite", 10000);
        assertEquals("false", invite.get("video"));
        SCCallbarFragmentActivity bar = callbar();
        Statuses statuses = new Statuses();
        bob.sip("bye", "callid", invite.get("callid"), "code", "603");
        Jobs.waitFor("call declined", 10000, () -> statuses.contains(SCCallStatus.Decline));
        Jobs.waitFor("call bar closed", 10000, bar::isFinishing);
        waitNoCall();

        bob.sip("register", "expires", "0");
        try {
            contactDetail(bob.id).findViewById(R.id.sc_contact_detail_btn_call).performClick();
            // The stand-in refuses the invite at once, before the call bar is up (see the report).
            Jobs.waitFor("call ended as unavailable", 10000, () -> statuses.contains(SCCallStatus.TemporaryUnavailable));
        } finally {
            bob.sip("register", "expires", "3600");
        }
        waitNoCall();
    }

    @Test
    public void incomingCallOpensScreenAndAcceptConnectsInCallBar() throws Exception {
        appLogin();
        bob.drain();
        String callid = "in-" + System.nanoTime();
        assertEquals("180", bob.sip("invite", "to", annId, "callid", callid, "video", "false", "group", "false"));
        SCIncomingCallFragmentActivity screen = incomingCall();
        TextView name = screen.findViewById(R.id.sc_incoming_call_name);
        Jobs.waitFor("caller's name", 10000, () -> String.valueOf(name.getText()).contains("Bob"));
        screen.findViewById(R.id.sc_incoming_call_btn_take_audio).performClick();
        assertEquals(callid, bob.await("Accepted", 10000).get("callid"));
        Jobs.waitFor("incoming call screen closed", 5000, screen::isFinishing);
        SCCallbarFragmentActivity bar = callbar();
        waitForStatus(bar, "Connected");
        bob.sip("bye", "callid", callid, "code", "200");
        waitForStatus(bar, "Call ended");
        Jobs.waitFor("call bar closed", 10000, bar::isFinishing);
        waitNoCall();
    }

    @Test
    public void incomingCallRejectedEndsBothSides() throws Exception {
        appLogin();
        bob.drain();
        String callid = "rej-" + System.nanoTime();
        bob.sip("invite", "to", annId, "callid", callid, "video", "false", "group", "false");
        SCIncomingCallFragmentActivity screen = incomingCall();
        screen.findViewById(R.id.sc_incoming_call_btn_reject).performClick();
        Map<String, String> bye = bob.await("Bye", 10000);
        assertEquals(callid, bye.get("callid"));
        assertEquals("603", bye.get("code"));
        Jobs.waitFor("incoming call screen closed", 5000, screen::isFinishing);
        waitNoCall();
    }

    @Test
    public void unansweredIncomingCallBecomesMissedCallInBoardAndNotifications() throws Exception {
        appLogin();
        bob.drain();
        String callid = "missed-" + System.nanoTime();
        bob.sip("invite", "to", annId, "callid", callid, "video", "false", "group", "false");
        SCIncomingCallFragmentActivity screen = incomingCall();
        bob.sip("bye", "callid", callid, "code", "487");
        Jobs.waitFor("incoming call screen closed", 10000, screen::isFinishing);
        Jobs.waitFor("missed call", 10000, () -> SCMissedCallLookupManager.isMissed(callid));
        NotificationManager nm = (NotificationManager) C2CallSdk.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Jobs.waitFor("missed call notification", 10000, () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (String.valueOf(shadowOf(n).getContentText()).contains("Bob")) {
                    return true;
                }
            }
            return false;
        });
        SCBoardEventData row = boardCallRow(callid);
        assertEquals(SCBoardEventType.CallIn, row.getManager().getEventType());
        waitNoCall();
    }

    @Test
    public void callBarSpeakerAndMuteActOnTheCallAndDtmfIsOnlyForNumbers() throws Exception {
        SCCallbarFragmentActivity bar = new Connected().bar;
        assertEquals(View.GONE, bar.findViewById(R.id.sc_callbar_btn_dtmf).getVisibility());
        AudioManager am = (AudioManager) bar.getSystemService(Context.AUDIO_SERVICE);
        boolean speaker = am.isSpeakerphoneOn();
        bar.findViewById(R.id.sc_callbar_switch_speaker).performClick();
        assertEquals(!speaker, am.isSpeakerphoneOn());
        bar.findViewById(R.id.sc_callbar_switch_mic).performClick();
        assertTrue(Capture.isGlobalSilence());
        bar.findViewById(R.id.sc_callbar_switch_mic).performClick();
        assertFalse(Capture.isGlobalSilence());
        bar.findViewById(R.id.sc_callbar_btn_hangup).performClick();
        bob.await("Bye", 10000);
        waitNoCall();
    }

    @Test
    public void wifiLostDuringACallHangsItUp() throws Exception {
        Map<String, String> invite = new Connected().invite;
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, false, NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
        assertEquals(invite.get("callid"), bob.await("Bye", 10000).get("callid"));
        waitNoCall();
    }

    /** A call that Ann places from Bob's contact detail and Bob takes: his invite and Ann's call bar, connected. */
    static class Connected {
        final Map<String, String> invite;
        final SCCallbarFragmentActivity bar;

        Connected() throws Exception {
            appLogin();
            bob.drain();
            contactDetail(bob.id).findViewById(R.id.sc_contact_detail_btn_call).performClick();
            invite = bob.await("Invite", 10000);
            bar = callbar();
            bob.sip("accept", "callid", invite.get("callid"));
            waitForStatus(bar, "Connected");
        }
    }

    static void waitForStatus(SCCallbarFragmentActivity bar, String text) throws InterruptedException {
        TextView status = bar.findViewById(R.id.sc_callbar_label_status);
        Jobs.waitFor("call bar status " + text, 10000, () -> text.equals(String.valueOf(status.getText())));
    }

    /**
     * Records the call statuses the call bar is given from now on: one that ends a call lasts only until the hangup
     * after it. The provider holds its listeners weakly, so the test holds this one.
     */
    static class Statuses extends CopyOnWriteArrayList<SCCallStatus> implements IDataChangedListener<CallpaneData> {
        Statuses() {
            Providers.getCallbarProvider().addDataChangedListener(this, false);
        }

        @Override
        public void onDataChanged(CallpaneData data) {
            if (data != null && data.getStatus() != null) {
                add(data.getStatus());
            }
        }
    }

    static void waitNoCall() throws InterruptedException {
        Jobs.waitFor("no running call", 10000, () -> !C2CallServiceMediator.instance().isCallRunning());
    }

    // ------------------------------------------------------------------ the app's screens

    /** Logs in through Splash and the login screen as LoginJobTest does. */
    static void appLogin() throws Exception {
        assertNotNull(Jobs.logIn(ANN, PW));
    }

    /** The contact detail screen as CustomSCStartControl.openContactDetail opens it for a friend, once the friend is listed. */
    static UserProfileActivity contactDetail(String id) throws Exception {
        Jobs.waitFor("friend stored", 30000, () -> AnnAndBob.friend(id) != null);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("sc_extra_userids", id).putExtra("sc_extra_user_type", 0)
                .putExtra("sc_extra_layout", R.layout.sc_contact_detail);
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class, it).setup().get();
        TextView name = screen.findViewById(R.id.sc_contact_detail_label_name);
        Jobs.waitFor("contact shown", 10000, () -> String.valueOf(name.getText()).contains("Bob"));
        return screen;
    }

    static SCIncomingCallFragmentActivity incomingCall() throws Exception {
        Intent it = Jobs.nextStarted(SCIncomingCallFragmentActivity.class, 10000);
        return Robolectric.buildActivity(SCIncomingCallFragmentActivity.class, it).setup().get();
    }

    /** Waits until the call history the board lists holds the call (the board's rows are these stored events). */
    static SCBoardEventData boardCallRow(String callid) throws Exception {
        final SCBoardEventData[] found = new SCBoardEventData[1];
        Jobs.waitFor("call row in the board", 15000, () -> {
            try {
                found[0] = SCBoardEventData.dao().queryForId(callid);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    static SCCallbarFragmentActivity callbar() throws Exception {
        Intent it = Jobs.nextStarted(SCCallbarFragmentActivity.class, 10000);
        return Robolectric.buildActivity(SCCallbarFragmentActivity.class, it).setup().get();
    }

    // ------------------------------------------------------------------ the second account

    static String info(String reply, String name) {
        Matcher m = Pattern.compile("<Info><name>" + name + "</name><value>([^<]*)</value></Info>").matcher(reply);
        return m.find() ? m.group(1) : null;
    }

    /** Another device's account: its API session and its side of the SIP channel (/sip/<op>, /sip/poll). */
    static class Partner {
        final String id, sid;
        long after;

        Partner(String email, String password) throws Exception {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder key = new StringBuilder();
            for (byte b : md5.digest((email + ":" + password + ":chatin-app-secret").toLowerCase().getBytes(StandardCharsets.UTF_8))) {
                key.append(String.format("%02x", b & 0xff));
            }
            String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", email, "authkey", key.toString());
            Matcher m = Pattern.compile("<SessionId>([^<]*)</SessionId>").matcher(reply);
            assertTrue(reply, m.find());
            sid = m.group(1);
            id = info(reply, "Userid");
        }

        String api(String... keyValues) throws Exception {
            String[] kv = new String[keyValues.length + 2];
            System.arraycopy(keyValues, 0, kv, 0, keyValues.length);
            kv[keyValues.length] = "sessionid";
            kv[keyValues.length + 1] = sid;
            return StandIn.post(kv);
        }

        String sip(String op, String... keyValues) throws Exception {
            return StandIn.sip(sid, op, keyValues).trim();
        }

        /** Acknowledges all queued events. */
        void drain() throws Exception {
            while (!poll(0).isEmpty()) {
            }
        }

        /** Polls until an event of the given type arrives; returns its attributes. */
        Map<String, String> await(String type, long timeoutMs) throws Exception {
            long end = System.currentTimeMillis() + timeoutMs;
            while (System.currentTimeMillis() < end) {
                for (Map<String, String> e : poll(1)) {
                    if (type.equals(e.get(""))) {
                        return e;
                    }
                }
                Jobs.waitFor("main looper", 1000, () -> true);
            }
            throw new AssertionError("no " + type + " for " + id);
        }

        java.util.List<Map<String, String>> poll(int wait) throws Exception {
            String xml = StandIn.request("/sip/poll?sid=" + URLEncoder.encode(sid, "UTF-8") + "&after=" + after + "&wait=" + wait, null);
            java.util.List<Map<String, String>> list = new java.util.ArrayList<>();
            Matcher m = Pattern.compile("<(\\w+)((?:\\s+\\w+=\"[^\"]*\")*)\\s*/?>").matcher(xml);
            while (m.find()) {
                if (m.group(1).equals("Events")) {
                    continue;
                }
                Map<String, String> e = new HashMap<>();
                e.put("", m.group(1));
                Matcher a = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(m.group(2));
                while (a.find()) {
                    e.put(a.group(1), a.group(2));
                }
                if (e.containsKey("seq")) {
                    after = Math.max(after, Long.parseLong(e.get("seq")));
                    list.add(e);
                }
            }
            return list;
        }
    }
}
