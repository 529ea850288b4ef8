package com.zalrerel.chatin.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.zalrerel.chatin.ChatinTestRunner;
import com.zalrerel.chatin.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * "Start the program" under Robolectric without writing a test: starts the backend stand-in (unless one already
 * listens on its port), launches the manifest's launcher activity
 * (or -Dlaunch.activity=fully.qualified.Name), runs it for -Dlaunch.wait seconds (default 5), following the screens
 * it opens, then prints the view tree and saves a PNG
 * of the window to target/screenshots/. Not matched by surefire's default includes, so plain `mvn test`
 * skips it; run it with `mvn -q test -Dtest=LaunchApp` or `java ... com.zalrerel.chatin.dev.LaunchApp`.
 */
@RunWith(ChatinTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StandIn.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + pkg);
            }
        } else {
            intent = new Intent().setClassName(pkg, name);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // let the program run for launch.wait seconds (the splash delay, its login attempt), following the screens
        // it opens
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.wait", 5);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(pkg)) {
                System.out.println("[launch] opened " + next.getComponent().getClassName());
                cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("[launch] " + cls.getName() + " in " + activity.getApplication().getClass().getName()
                + ", window " + decor.getWidth() + "x" + decor.getHeight());
        dump(decor, "  ");

        File dir = new File(System.getProperty("launch.out", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, cls.getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] screenshot " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() > 0 ? " #" + safeName(v) : "";
        System.out.println("[launch] " + indent + v.getClass().getSimpleName() + id + text
                + " @" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }

    /** main() for `mvn -q test-compile exec:java` (configured in the pom) or `java -cp <test classpath> ...LaunchApp`. */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.activity", args[0]);
        }
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" behind: exit explicitly
        // (exec:java would otherwise wait for it forever).
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
