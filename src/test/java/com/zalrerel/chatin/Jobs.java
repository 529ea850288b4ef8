package com.zalrerel.chatin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the job tests share: waiting while the main looper runs, and following the activities the app starts. */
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
        waitFor(cls.getSimpleName(), timeoutMs, () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
