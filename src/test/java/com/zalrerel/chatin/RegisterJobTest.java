package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register from Splash; the new account lands logged in on the dashboard. */
@RunWith(ChatinTestRunner.class)
public class RegisterJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void registerFromSplashLandsLoggedInOnDashboard() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.bt_register).performClick();
        Intent it = Jobs.nextStarted(CustomSCRegisterFragmentActivity.class, 5000);
        CustomSCRegisterFragmentActivity screen = JobSupport.open(CustomSCRegisterFragmentActivity.class, it);
        fill(screen, "neo@example.com", "Neo", "Ash", "secret5", "secret5");
        Jobs.waitFor("service bound", 30000, () -> SCCoreFacade.instance().isConnectedToService());
        screen.findViewById(R.id.sc_register_btn_submit).performClick();

        assertNotNull(Jobs.nextStarted(DashBoardActivity.class, 60000));
        assertTrue(JobSupport.accountExists("neo@example.com"));
        assertTrue(SCCoreFacade.instance().isSessionValid());
        assertEquals("neo@example.com", SCCoreFacade.instance().getProfile().getEmail());
        assertTrue(screen.isFinishing());
    }

    /** An e-mail already taken and a missing field: the screen's messages, no account, the screen stays. */
    @Test
    public void refusedRegistrationsStayWithTheirMessage() throws Exception {
        StandIn.register("taken@example.com", "secret6", "Tia", "Ken");
        CustomSCRegisterFragmentActivity screen = JobSupport.open(CustomSCRegisterFragmentActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomSCRegisterFragmentActivity.class)
                        .putExtra("sc_extra_layout", R.layout.sc_register));
        View submit = screen.findViewById(R.id.sc_register_btn_submit);
        Jobs.waitFor("service bound", 30000, () -> SCCoreFacade.instance().isConnectedToService());

        fill(screen, "taken@example.com", "Tom", "Two", "secret7", "secret7");
        ShadowToast.reset();
        submit.performClick();
        JobSupport.waitForToast(screen.getString(R.string.sc_hint_wrong_email), 30000);

        fill(screen, "new@example.com", "Nia", "Wu", "", "");
        EditText password = screen.findViewById(R.id.sc_register_edit_pass);
        assertNotNull(password.getCompoundDrawables()[2]); // the screen's invalid mark
        assertFalse(submit.isEnabled());
        ShadowToast.reset();
        submit.performClick();
        JobSupport.waitForToast(screen.getString(R.string.sc_msg_register_fail), 5000);

        assertFalse(JobSupport.accountExists("new@example.com"));
        assertFalse(screen.isFinishing());
        assertTrue(JobSupport.startedNothingOf(DashBoardActivity.class));
    }

    private static void fill(CustomSCRegisterFragmentActivity screen, String email, String first, String last,
            String password, String retype) {
        ((EditText) screen.findViewById(R.id.sc_register_edit_email)).setText(email);
        ((EditText) screen.findViewById(R.id.sc_register_edit_firstname)).setText(first);
        ((EditText) screen.findViewById(R.id.sc_register_edit_lastname)).setText(last);
        ((EditText) screen.findViewById(R.id.sc_register_edit_pass)).setText(password);
        ((EditText) screen.findViewById(R.id.sc_register_edit_pass_retype)).setText(retype);
    }
}
