package com.zalrerel.chatin;

import static com.zalrerel.chatin.BackgroundJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.belmevia.sdk.lib.c2callclient.SipMediator;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.broadcast.SessionGuard;
import com.belmevia.sdk.pub.broadcast.WifiConnectionGuard;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.core.C2CallSdk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

/** Keep-alive and guards: the guards' alarms are set when the app logs in. */
@RunWith(ChatinTestRunner.class)
public class GuardsJobTest {

    @BeforeClass
    public static void server() throws Exception {
        BackgroundJobsTest.server();
    }

    @Test
    public void guardsRunOnTheirAlarmsAndADroppedSessionLogsInAgain() throws Exception {
        loggedIn();
        // A conversation, an SDK screen, starts the services again while online: the guards' alarms are set again.
        AnnAndBob.openBoard(bobId);
        Context ctx = C2CallSdk.context();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        PendingIntent registration = alarm(alarms, RegistrationGuard.class, 355000L);
        PendingIntent session = alarm(alarms, SessionGuard.class, 9000000L);
        PendingIntent heartbeat = alarm(alarms, WifiConnectionGuard.class, -1);

        ((android.net.wifi.WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        heartbeat.send();
        Jobs.waitFor("heartbeat OPTIONS", 10000, () -> logged("fc_wifi", "handleHeartbeat() - success: true"));
        session.send();
        Jobs.waitFor("session renewed", 10000, () -> logged("fc_wifi", "SessionGuard: Alarm received"));
        registration.send();
        Jobs.waitFor("registration", 10000, () -> logged("fc_wifi", "New Register... - done - success: true"));
        assertTrue(C2CallSessionHandler.instance().isSessionValid());
        Object before = SipMediator.getSipHandler();

        // The server drops the session: the next registration fails and the app logs in again with its stored session.
        StandIn.start().dropSessions(ANN);
        assertEquals("0", onlineStatusOfAnnForBob());
        registration.send();
        Jobs.waitFor("logged in again", 30000, () -> SipMediator.getSipHandler() != null && SipMediator.getSipHandler() != before);

        // Renewing that session fails: the app forgets it, and its next start logs in afresh.
        session.send();
        Jobs.waitFor("session invalidated", 10000, () -> !C2CallSessionHandler.instance().isSessionValid());
        loggedIn();
        Jobs.waitFor("Ann online again", 30000, () -> "1".equals(onlineStatusOfAnnForBobQuietly()));
    }
}
