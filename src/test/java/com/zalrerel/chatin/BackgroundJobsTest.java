package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.belmevia.sdk.lib.c2callclient.events.aidl.IC2CallEvent;
import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.lib.util.OnlineStatusDispatcher;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.broadcast.BootReceiver;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallEventListener;
import com.belmevia.sdk.pub.services.intentservices.ConnectivityChangedService;
import com.belmevia.sdk.pub.services.intentservices.GcmIntentService;
import com.belmevia.sdk.pub.services.intentservices.PushMessageService;
import com.belmevia.sdk.thirdparty.gcm.C2CallGCMRegistrar;
import com.belmevia.sdk.thirdparty.gcm.GcmManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The SDK's background jobs (notifications, presence, guards, connectivity, push, boot) against the stand-in. */
@RunWith(ChatinTestRunner.class)
public class BackgroundJobsTest {

    static final String ANN = "ann17@example.com";
    private static final String BOB = "bob17@example.com";
    private static final String PASSWORD = "secret1";

    private static String annId;
    static String bobId;
    private static String bobSid;
    private static int messageCount;

    @BeforeClass
    public static void server() throws Exception {
        // Calls (and so missed calls) are handled only for apps granted VoIP.
        System.setProperty("standin.appUse", "USE_INSTANTMESSAGE,USE_RICHMESSAGE,USE_GROUPSERVICES,USE_VOIPCALL");
        StandIn.start();
        annId = userid(StandIn.register(ANN, PASSWORD, "Ann", "Lee"));
        bobId = userid(StandIn.register(BOB, PASSWORD, "Bob", "Rey"));
        bobSid = login(BOB);
        // Bob's address book holds Ann: the server relates the two.
        StandIn.post("cmd", "CMD_COMMITADDRESSES", "sessionid", bobSid,
                "addresses", "<Addresses><HASH>" + md5(ANN) + "</HASH></Addresses>");
    }

    // ------------------------------------------------------------------ notifications

    @Test
    public void messageAndMissedCallArrivingOffBoardPostNotifications() throws Exception {
        loggedIn();
        String text = "hello from bob " + (++messageCount);
        String mid = "msg17-" + System.nanoTime();
        assertEquals("200", sip("message", "to", annId, "id", mid, "text", text));
        Jobs.waitFor("message " + mid + " on the board", 20000, () -> board(mid) != null);
        Jobs.waitFor("message notification", 5000, () -> notification(text) != null);
        Notification n = notification(text);
        String shown = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(shown, shown.startsWith("Bob Rey"));

        // Bob calls and hangs up before Ann answers: a missed call.
        String callid = "call17-" + System.nanoTime();
        assertEquals("180", sip("invite", "to", annId, "callid", callid, "video", "false"));
        Thread.sleep(1500);
        assertEquals("200", sip("bye", "callid", callid, "code", "487"));
        String missed = "Bob Rey: " + C2CallSdk.context().getString(com.belmevia.sdk.R.string.sc_notification_missed_call, 1);
        Jobs.waitFor("missed-call notification", 20000, () -> notification(missed) != null);
        assertNotNull(notification(text));

        // Reading the conversation clears its message notification.
        Robolectric.buildActivity(BoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class).putExtra("sc_extra_userid", bobId)).setup();
        Jobs.waitFor("message notification cleared", 20000, () -> notification(text) == null);
    }

    // ------------------------------------------------------------------ events

    @Test
    public void aListenerThatThrowsKeepsTheEventFromNoOther() throws Exception {
        loggedIn();
        AtomicInteger service = new AtomicInteger();
        AtomicInteger sdk = new AtomicInteger();
        // Hash 0 comes before hash 1 in the listener sets: the throwing listener is met first.
        IC2CallEventListener.Stub dead = serviceListener(0, null);
        IC2CallEventListener.Stub counting = serviceListener(1, service);
        ISCEventListener failing = sdkListener(0, null);
        ISCEventListener counted = sdkListener(1, sdk);
        C2CallService.instance().getEventDispatcher().addEventListener(dead);
        C2CallService.instance().getEventDispatcher().addEventListener(counting);
        C2CallServiceMediator.instance().addEventListener(failing);
        C2CallServiceMediator.instance().addEventListener(counted);
        try {
            String mid = "msg17-" + System.nanoTime();
            assertEquals("200", sip("message", "to", annId, "id", mid, "text", "hello " + mid));
            Jobs.waitFor("message " + mid + " on the board", 20000, () -> board(mid) != null);
            Jobs.waitFor("the event past the throwing listeners", 5000, () -> service.get() > 0 && sdk.get() > 0);
        } finally {
            C2CallService.instance().getEventDispatcher().removeEventListener(dead);
            C2CallService.instance().getEventDispatcher().removeEventListener(counting);
            C2CallServiceMediator.instance().removeEventListener(failing);
            C2CallServiceMediator.instance().removeEventListener(counted);
        }
    }

    /** A listener of the service's events: counts them, or (without a count) is one whose process died. */
    private static IC2CallEventListener.Stub serviceListener(int hash, AtomicInteger count) {
        return new IC2CallEventListener.Stub() {
            @Override
            public void onEvent(IC2CallEvent event) throws RemoteException {
                if (count == null) {
                    throw new DeadObjectException();
                }
                count.incrementAndGet();
            }

            @Override
            public int hashCode() {
                return hash;
            }
        };
    }

    /** A listener of the SDK's events: counts them, or (without a count) fails on each. */
    private static ISCEventListener sdkListener(int hash, AtomicInteger count) {
        return new ISCEventListener() {
            @Override
            public void onEvent(IC2CallEvent.Stub event) {
                if (count == null) {
                    throw new IllegalStateException("listener failed");
                }
                count.incrementAndGet();
            }

            @Override
            public int hashCode() {
                return hash;
            }
        };
    }

    // ------------------------------------------------------------------ connectivity

    @Test
    public void connectionLostGoesOfflineAndBackGoesOnline() throws Exception {
        // As after the app's install, no connection state is noted: its start reports the connection it finds, so the
        // loss below is not the first report after the start, which the SDK ignores (ConnectivityHandler).
        GlobalPrefs.instance().remove("sc_connection_dirty");
        loggedIn();
        Jobs.waitFor("online", 20000, () -> OnlineStatusDispatcher.instance().getCurrentStatus() == SCConnectivityStatus.Online);

        connectivity(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED, true);
        Jobs.waitFor("offline", 20000, () -> OnlineStatusDispatcher.instance().getCurrentStatus() == SCConnectivityStatus.Offline);

        // ConnectionGuard reconnects at most once in 30 s; the services' start at the login may have been its last try.
        connectivity(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED, false);
        Jobs.waitFor("online again", 60000, () -> OnlineStatusDispatcher.instance().getCurrentStatus() == SCConnectivityStatus.Online);
        assertEquals("1", onlineStatusOfAnnForBob());
    }

    // ------------------------------------------------------------------ push

    @Test
    public void withoutPushServicesMessagesComeByPollAndPushIntentsAreHandled() throws Exception {
        loggedIn();
        assertFalse(GcmManager.instance().isAvailable());
        assertFalse(GcmManager.instance().registerAsync(C2CallSdk.context()));

        String mid = "msg17-" + System.nanoTime();
        sip("message", "to", annId, "id", mid, "text", "by poll");
        Jobs.waitFor("polled message", 20000, () -> board(mid) != null);

        // A push as GcmIntentService hands it on.
        String pushed = "pushed hi " + (++messageCount);
        String pmid = "push17-" + System.nanoTime();
        SCPushMessage m = new SCPushMessage(SCEventSource.GCM);
        m.setMessage(pushed);
        m.setUid(bobId);
        m.SetMid(pmid);
        m.setMessageType("0");
        m.setPushType(PushMessageService.PUSH_TYPE_ALERT);
        m.setActionType(SCMessageActionType.create((String) null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageService.class).putExtra("FC_C2DM_MESSAGE", m);
        Robolectric.buildIntentService(PushMessageService.class, intent).create().startCommand(0, 1);
        Jobs.waitFor("pushed message on the board", 20000, () -> board(pmid) != null);
        assertNotNull(notification(pushed));

        // The push service's registration callbacks: the id goes to the server, and its unregistration (an extra that
        // names the package) takes the same id off it again.
        Context app = RuntimeEnvironment.getApplication();
        Intent callback = new Intent(C2CallGCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        Robolectric.buildIntentService(GcmIntentService.class, new Intent(callback).putExtra("registration_id", "reg-" + pmid)).create().handleIntent();
        assertTrue(C2CallGCMRegistrar.isRegisteredOnServer(app));
        Robolectric.buildIntentService(GcmIntentService.class, new Intent(callback).putExtra("unregistered", app.getPackageName())).create().handleIntent();
        assertFalse(C2CallGCMRegistrar.isRegisteredOnServer(app));
    }

    // ------------------------------------------------------------------ boot

    @Test
    public void bootLogsInAgainOnlyWithLoginOnStartAndPowerOffCloses() throws Exception {
        boot(false);
        assertFalse(SCCoreFacade.instance().isSessionValid());
        assertEquals("0", onlineStatusOfAnnForBob());

        boot(true);
        assertTrue(SCCoreFacade.instance().isSessionValid());
        Jobs.waitFor("Ann online for Bob", 20000, () -> "1".equals(onlineStatusOfAnnForBobQuietly()));

        // Power-off: the SDK's close leaves only a push registration of seconds; the restart after it logs no one in.
        android.app.Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.instance().putBoolean(app.getString(com.belmevia.sdk.R.string.PrefLoginOnStartp), false);
        app.sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWEROFF"));
        Jobs.waitFor("Ann offline for Bob", 20000, () -> "0".equals(onlineStatusOfAnnForBobQuietly()));
    }

    /**
     * A device started anew (nobody logged in; the login that "remember" stored, login on start as given), then the
     * boot broadcast; waits until the receiver's boot thread has started the service and ended.
     */
    static void boot(boolean loginOnStart) throws Exception {
        Jobs.logOut();
        android.app.Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.instance().putString("sc_login_email", ANN);
        GlobalPrefs.instance().putString("sc_login_password", PASSWORD);
        GlobalPrefs.instance().putBoolean(app.getString(com.belmevia.sdk.R.string.PrefLoginOnStartp), loginOnStart);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent[] service = new Intent[1];
        Jobs.waitFor("C2CallService started", 30000, () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(C2CallService.class.getName(), service[0].getComponent().getClassName());
        Jobs.waitForThreads("boot thread", 90000, t -> t.getClass().getName().equals(BootReceiver.class.getName() + "$BootThread"));
    }

    // ------------------------------------------------------------------ helpers

    /** Ann logs in on the app's screens (as LoginJobTest does). */
    static void loggedIn() throws Exception {
        // The SDK logs only in debug builds; some guards show their work only there.
        com.belmevia.lib.androidlog.Ln.enableLogging(true);
        assertNotNull(Jobs.logIn(ANN, PASSWORD));
    }

    private static NotificationManager nmService() {
        return (NotificationManager) C2CallSdk.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static org.robolectric.shadows.ShadowNotificationManager nm() {
        return shadowOf(nmService());
    }

    /** The posted notification whose text contains the given part, or null. */
    private static Notification notification(String part) {
        for (Notification n : nm().getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(part)) {
                return n;
            }
        }
        return null;
    }

    private static SCBoardEventData board(String mid) {
        try {
            return SCBoardEventData.dao().queryForId(mid);
        } catch (Exception e) {
            return null;
        }
    }

    static SCFriendData friend(String id) {
        try {
            return SCFriendData.dao().queryForId(id);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean logged(String tag, String part) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The alarm the app sets for the receiver class once logged in (and, unless negative, with that interval). */
    static PendingIntent alarm(ShadowAlarmManager alarms, Class<?> receiver, long intervalMs) throws InterruptedException {
        ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
        // the login has started the guards before it opened the dashboard
        Jobs.waitFor("alarm for " + receiver.getSimpleName(), 5000, () -> {
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                Intent i = shadowOf(a.operation).getSavedIntent();
                if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) {
                    found[0] = a;
                    return true;
                }
            }
            return false;
        });
        if (intervalMs >= 0) {
            assertEquals(intervalMs, found[0].getIntervalMs());
        }
        return found[0].operation;
    }

    /** Broadcasts a connectivity change as the system does; the app's receiver hands it to its service. */
    private static void connectivity(NetworkInfo.DetailedState detailed, NetworkInfo.State state, boolean noConnectivity) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        NetworkInfo ni = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(noConnectivity ? null : ni);
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(broadcast);
        Intent[] service = new Intent[1];
        Jobs.waitFor("ConnectivityChangedService started", 5000, () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(ConnectivityChangedService.class.getName(), service[0].getComponent().getClassName());
        Robolectric.buildIntentService(ConnectivityChangedService.class, service[0]).create().startCommand(0, 1);
    }

    static String onlineStatusOfAnnForBob() throws Exception {
        String friends = StandIn.post("cmd", "CMD_GETFRIENDS", "sessionid", bobSid);
        Matcher m = Pattern.compile("<Userid>" + annId + "</Userid>.*?<OnlineStatus>(\\d)</OnlineStatus>").matcher(friends);
        return m.find() ? m.group(1) : null;
    }

    static String onlineStatusOfAnnForBobQuietly() {
        try {
            return onlineStatusOfAnnForBob();
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ the second account (Bob) over HTTP

    private static String login(String email) throws Exception {
        String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", email,
                "authkey", md5(email + ":" + PASSWORD + ":chatin-app-secret"));
        Matcher m = Pattern.compile("<SessionId>([^<]+)</SessionId>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    private static String userid(String reply) {
        Matcher m = Pattern.compile("<name>Userid</name><value>([^<]+)</value>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    /** One request of Bob's client to the stand-in's SIP-channel replacement. */
    static String sip(String op, String... keyValues) throws Exception {
        return StandIn.sip(bobSid, op, keyValues).trim();
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.toLowerCase().getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
