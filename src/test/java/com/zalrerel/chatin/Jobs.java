package com.zalrerel.chatin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the job tests share: waiting while the main looper runs, following the activities the app starts, logging in. */
public final class Jobs {

    private Jobs() {
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted(String what, long timeoutMs) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitFor(what, timeoutMs, () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits for the next started activity of the given class, skipping others. */
    public static Intent nextStarted(Class<? extends Activity> cls, long timeoutMs) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), timeoutMs, () -> (found[0] = started(cls)) != null);
        return found[0];
    }

    /** The next activity of the given class that the app has started, skipping others; null if none. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Starts the app at Splash and logs in on its screens as a person would (as LoginJobTest does), or lets Splash
     * log in by itself with the stored login; returns the intent of the dashboard the app opens.
     */
    public static Intent logIn(String email, String password) throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View login = splash.findViewById(R.id.bt_login);
        final Intent[] main = new Intent[1];
        // the SDK's own login waits up to 60 s for its initialisation before it gives up
        waitFor("login button or dashboard", 120000,
                () -> login.getVisibility() == View.VISIBLE || (main[0] = started(DashBoardActivity.class)) != null);
        if (main[0] == null) {
            login.performClick();
            Intent it = nextStarted(CustomSCLoginFragmentActivity.class, 5000);
            CustomSCLoginFragmentActivity screen = Robolectric.buildActivity(CustomSCLoginFragmentActivity.class, it).setup().get();
            ((EditText) screen.findViewById(R.id.sc_login_edit_email)).setText(email);
            ((EditText) screen.findViewById(R.id.sc_login_edit_password)).setText(password);
            screen.findViewById(R.id.sc_login_btn_submit).performClick();
            main[0] = nextStarted(DashBoardActivity.class, 60000);
        }
        return main[0];
    }
}
