package com.zalrerel.chatin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What job tests share: a second account over the stand-in's HTTP interface, toasts, screens. */
final class JobSupport {

    private JobSupport() {
    }

    /** Logs an account in over HTTP as another device would (authkey as the server checks it); returns its session id. */
    static String loginOverHttp(String email, String password) throws Exception {
        String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", email,
                "authkey", md5((email + ":" + password + ":" + System.getProperty("standin.appSecret", "chatin-app-secret")).toLowerCase()));
        Matcher m = Pattern.compile("<SessionId>([^<]+)</SessionId>", Pattern.CASE_INSENSITIVE).matcher(reply);
        if (!m.find()) {
            throw new AssertionError("no session in " + reply);
        }
        return m.group(1);
    }

    /** The friend's OnlineStatus (0 or 1) in the friend list the server gives the session's user; -1 if not listed. */
    static int onlineStatusOf(String sessionId, String friendEmail) throws Exception {
        String reply = StandIn.post("cmd", "CMD_GETFRIENDS", "sessionid", sessionId);
        Matcher m = Pattern.compile("<User[^>]*>(.*?)</User>", Pattern.DOTALL).matcher(reply);
        while (m.find()) {
            if (m.group(1).contains("<EMail>" + friendEmail + "</EMail>")) {
                Matcher s = Pattern.compile("<OnlineStatus>(\\d)</OnlineStatus>").matcher(m.group(1));
                return s.find() ? Integer.parseInt(s.group(1)) : -1;
            }
        }
        return -1;
    }

    /** Makes the session's user and the account with that e-mail friends (the address-book match of the server). */
    static void befriend(String sessionId, String email) throws Exception {
        StandIn.post("cmd", "CMD_COMMITADDRESSES", "sessionid", sessionId,
                "addresses", "<Addresses><HASH>" + md5(email.toLowerCase()) + "</HASH></Addresses>");
    }

    static boolean accountExists(String email) throws Exception {
        return StandIn.post("cmd", "CMD_EXISTINGUSER", "email", email).contains("true");
    }

    /** Waits until a toast with this text shows. */
    static void waitForToast(String text, long timeoutMs) throws InterruptedException {
        Jobs.waitFor("toast \"" + text + "\"", timeoutMs, () -> ShadowToast.showedToast(text));
    }

    /** Creates, starts and resumes the activity an intent of the app names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<T> cls, Intent it) {
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    static boolean startedNothingOf(Class<? extends Activity> cls) {
        Intent i;
        while ((i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return false;
            }
        }
        return true;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
