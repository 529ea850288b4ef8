package com.zalrerel.chatin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.lib.util.CallbackThread;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /**
     * A person's pace before a step that changes the friends list (typing a name, an address): the SDK drops a friends
     * update that comes within 500 ms of the one before it (FriendsEventListener), as the login's own update can be.
     */
    public static void pace() throws InterruptedException {
        Thread.sleep(1000);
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
     * Starts the app at Splash as on a device where nobody is logged in, and logs in on its screens as a person would
     * (as LoginJobTest does); returns the intent of the dashboard the app opens.
     */
    public static Intent logIn(String email, String password) throws InterruptedException {
        logOut();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View login = splash.findViewById(R.id.bt_login);
        waitFor("login button", 30000, () -> login.getVisibility() == View.VISIBLE);
        login.performClick();
        Intent it = nextStarted(CustomSCLoginFragmentActivity.class, 5000);
        CustomSCLoginFragmentActivity screen = Robolectric.buildActivity(CustomSCLoginFragmentActivity.class, it).setup().get();
        ((EditText) screen.findViewById(R.id.sc_login_edit_email)).setText(email);
        ((EditText) screen.findViewById(R.id.sc_login_edit_password)).setText(password);
        screen.findViewById(R.id.sc_login_btn_submit).performClick();
        Intent main = nextStarted(DashBoardActivity.class, 60000);
        // The login is done before the refreshes it started (friends, contacts, histories). An empty history clears the
        // board, so a message that came in meanwhile would be gone from it: as a person would, wait for the app to load.
        waitForThreads("the login's refreshes", 30000, t -> t instanceof CallbackThread);
        return main;
    }

    /** Runs the main looper until no live thread is one of those the predicate picks. */
    public static void waitForThreads(String what, long timeoutMs, Predicate<Thread> which) throws InterruptedException {
        waitFor(what + " ended", timeoutMs, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(which));
    }

    /**
     * Ends a login that an earlier test method left in the SDK's singletons, which outlive each method's Application
     * (off the main thread, as the dashboard's logout does), and clears what it stored.
     */
    public static void logOut() throws InterruptedException {
        // the app's service is bound first (the Application binds it at its start), or the logout reaches no one
        waitFor("service bound", 30000, () -> SCCoreFacade.instance().isConnectedToService());
        Thread logout = new Thread(() -> SCCoreFacade.instance().logout());
        logout.start();
        waitFor("logout", 30000, () -> !logout.isAlive());
    }
}
