package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.pub.client.C2CallSession;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The launcher Splash, after its delay, logs in from what a former login stored, or shows the login button. */
@RunWith(ChatinTestRunner.class)
public class StartJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
        StandIn.register("sam@example.com", "secret4", "Sam", "Rye");
    }

    @Test
    public void storedLoginOpensDashboardAfterSplash() throws Exception {
        Jobs.logOut();
        startWithStoredLogin();
        assertTrue(SCCoreFacade.instance().isSessionValid());
    }

    @Test
    public void withoutStoredLoginTheLoginButtonShows() throws Exception {
        Jobs.logOut(); // a former user logged out: nothing is stored
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View login = splash.findViewById(R.id.bt_login);
        Jobs.waitFor("login button", 30000, () -> login.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bt_register).getVisibility());
        assertTrue(JobSupport.startedNothingOf(DashBoardActivity.class));
    }

    /** A stored session that has run out is not taken for a login: the app logs in anew and gets a new session. */
    @Test
    public void expiredSessionIsRenewedByLoggingInAgain() throws Exception {
        Jobs.logOut();
        startWithStoredLogin();
        String old = C2CallSessionHandler.instance().getSessionKey();
        C2CallSession session = C2CallSessionHandler.instance().getSavedSession();
        session.setExpires(System.currentTimeMillis() - 1000);
        GlobalPrefs.instance().putString("sc_c2call_session", session.toString());

        startWithStoredLogin();
        assertTrue(SCCoreFacade.instance().isSessionValid());
        assertNotNull(C2CallSessionHandler.instance().getSessionKey());
        assertNotEquals(old, C2CallSessionHandler.instance().getSessionKey());
    }

    /** What a login with "remember" leaves stored (LoginManager.handleRememberLogin), then the launcher. */
    private static void startWithStoredLogin() throws Exception {
        GlobalPrefs.instance().putString("sc_login_email", "sam@example.com");
        GlobalPrefs.instance().putString("sc_login_password", "secret4");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNotNull(Jobs.nextStarted(DashBoardActivity.class, 60000));
        assertTrue(splash.isFinishing());
    }
}
