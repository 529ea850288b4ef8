package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belmevia.sdk.lib.data.core.GlobalLocks;
import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Log out from the dashboard menu. */
@RunWith(ChatinTestRunner.class)
public class LogoutJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void logoutFromDashboardMenuEndsSessionAndOpensLogin() throws Exception {
        StandIn.register("lou@example.com", "secret8", "Lou", "Out");
        StandIn.register("fred@example.com", "secret9", "Fred", "Friend");
        String fred = JobSupport.loginOverHttp("fred@example.com", "secret9");
        JobSupport.befriend(fred, "lou@example.com");

        CustomSCLoginFragmentActivity login = JobSupport.open(CustomSCLoginFragmentActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomSCLoginFragmentActivity.class)
                        .putExtra("sc_extra_layout", R.layout.sc_login));
        ((EditText) login.findViewById(R.id.sc_login_edit_email)).setText("lou@example.com");
        ((EditText) login.findViewById(R.id.sc_login_edit_password)).setText("secret8");
        login.findViewById(R.id.sc_login_btn_submit).performClick();
        Intent main = Jobs.nextStarted(DashBoardActivity.class, 60000);
        Jobs.waitFor("online to friends", 30000, () -> online(fred) == 1);

        DashBoardActivity dashboard = JobSupport.open(DashBoardActivity.class, main);
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);

        Intent next = Jobs.nextStarted(CustomSCLoginFragmentActivity.class, 30000);
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(clear, next.getFlags() & clear);
        assertEquals(0, online(fred));
        assertFalse(SCCoreFacade.instance().isSessionValid());
        assertNull(GlobalPrefs.instance().getString("sc_login_email", null));
        JobSupport.open(CustomSCLoginFragmentActivity.class, next);
    }

    @Test
    public void logoutEndsTheStopWhenTheServiceIsNoLongerBound() throws Exception {
        StandIn.register("una@example.com", "secret10", "Una", "Bound");
        Jobs.logIn("una@example.com", "secret10");
        // as after a Wi-Fi connection; the stop sets it back
        GlobalLocks.instance().getConnectWifiLock().setValue(true);
        // a device's unbind of a connection that is no longer bound
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        Jobs.logOut();
        assertFalse(SCCoreFacade.instance().isSessionValid());
        assertFalse(GlobalLocks.instance().getConnectWifiLock().isTrue());
    }

    private static int online(String session) {
        try {
            return JobSupport.onlineStatusOf(session, "lou@example.com");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
