package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ChatinTestRunner.class)
public class LoginJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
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
    }
}
