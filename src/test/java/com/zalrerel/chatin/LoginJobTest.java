package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belmevia.sdk.lib.preferences.GlobalPrefs;
import com.belmevia.sdk.pub.activities.SCForgotPassFragmentActivity;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(ChatinTestRunner.class)
public class LoginJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandIn.start();
    }

    @Test
    public void logInFromSplashOpensDashboard() throws Exception {
        StandIn.register("ann@example.com", "secret1", "Ann", "Lee");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View login = splash.findViewById(R.id.bt_login);
        Jobs.waitFor("login button", 30000, () -> login.getVisibility() == View.VISIBLE);
        login.performClick();
        Intent it = Jobs.nextStarted(CustomSCLoginFragmentActivity.class, 5000);
        CustomSCLoginFragmentActivity screen = Robolectric.buildActivity(CustomSCLoginFragmentActivity.class, it).setup().get();
        ((EditText) screen.findViewById(R.id.sc_login_edit_email)).setText("ann@example.com");
        ((EditText) screen.findViewById(R.id.sc_login_edit_password)).setText("secret1");
        screen.findViewById(R.id.sc_login_btn_submit).performClick();
        Intent main = Jobs.nextStarted(DashBoardActivity.class, 60000);
        assertNotNull(main);
        // "Remember password" was left unchecked: no password is kept for a later automatic login
        assertNull(GlobalPrefs.instance().getString("sc_login_password", null));
    }

    /** Empty fields, a wrong password and an unknown user: each gives the screen's message, and the screen stays. */
    @Test
    public void refusedLoginsStayWithTheirMessage() throws Exception {
        StandIn.register("rita@example.com", "secret2", "Rita", "Moss");
        CustomSCLoginFragmentActivity screen = JobSupport.open(CustomSCLoginFragmentActivity.class, loginIntent());
        EditText email = screen.findViewById(R.id.sc_login_edit_email);
        EditText password = screen.findViewById(R.id.sc_login_edit_password);
        View submit = screen.findViewById(R.id.sc_login_btn_submit);

        // An empty field gets the screen's invalid mark (SCBaseController.setError), and nothing is sent.
        submit.performClick();
        assertNotNull(invalidMark(email));
        assertNull(invalidMark(password));

        email.setText("rita@example.com");
        submit.performClick();
        assertNull(invalidMark(email));
        assertNotNull(invalidMark(password));

        String refused = screen.getString(R.string.sc_msg_login_invalid_data);
        password.setText("wrong-one");
        ShadowToast.reset();
        submit.performClick();
        JobSupport.waitForToast(refused, 60000);

        email.setText("nobody@example.com");
        password.setText("secret2");
        ShadowToast.reset();
        submit.performClick();
        JobSupport.waitForToast(refused, 60000);

        assertFalse(screen.isFinishing());
        assertTrue(JobSupport.startedNothingOf(DashBoardActivity.class));
    }

    @Test
    public void forgotPasswordFromLoginScreenIsRecordedAndConfirmed() throws Exception {
        StandIn.register("fay@example.com", "secret3", "Fay", "Ode");
        CustomSCLoginFragmentActivity login = JobSupport.open(CustomSCLoginFragmentActivity.class, loginIntent());
        login.findViewById(R.id.sc_login_btn_forgot_pass).performClick();
        Intent it = Jobs.nextStarted(SCForgotPassFragmentActivity.class, 5000);
        SCForgotPassFragmentActivity screen = JobSupport.open(SCForgotPassFragmentActivity.class, it);
        ((EditText) screen.findViewById(R.id.sc_forgot_pass_edit_email)).setText("fay@example.com");
        Jobs.waitFor("service bound", 30000, () -> SCCoreFacade.instance().isConnectedToService());
        ShadowToast.reset();
        screen.findViewById(R.id.sc_forgot_pass_btn_submit).performClick();
        JobSupport.waitForToast(screen.getString(R.string.sc_msg_forgot_password_success), 30000);
        assertTrue(server.getOutbox().stream().anyMatch(m -> m.startsWith("fay@example.com|")));
        assertTrue(screen.isFinishing());
    }

    /** A turned screen is made anew with the fragment the system restored: the login form shows once. */
    @Test
    public void turnedLoginScreenHoldsOneForm() throws Exception {
        ActivityController<CustomSCLoginFragmentActivity> screen = Robolectric.buildActivity(CustomSCLoginFragmentActivity.class, loginIntent()).setup();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    private static Object invalidMark(EditText field) {
        return field.getCompoundDrawables()[2];
    }

    /** The intent Splash's login button starts. */
    private static Intent loginIntent() {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomSCLoginFragmentActivity.class)
                .putExtra("sc_extra_layout", R.layout.sc_login);
    }
}
