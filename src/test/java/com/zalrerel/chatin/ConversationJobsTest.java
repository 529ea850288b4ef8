package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.lib.data.core.C2CallServiceMediator;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 13: the conversation screen, text messages and safe mode, against the stand-in with a second account. */
@RunWith(ChatinTestRunner.class)
public class ConversationJobsTest {

    static final String ANN = "ann13@example.com", BOB = "bob13@example.com", PW = "secret1";
    static String bobId, bobSid, annId;
    static boolean loggedIn;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
        StandIn.register(ANN, PW, "Ann", "Lee");
        StandIn.register(BOB, PW, "Bob", "Ray");
        String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", BOB, "authkey", md5((BOB + ":" + PW + ":" + Application.APP_SECRET).toLowerCase()));
        bobSid = tag(reply, "SessionId");
        bobId = info(reply, "Userid");
        annId = info(StandIn.post("cmd", "CMD_USERSESSION", "email", ANN, "authkey", md5((ANN + ":" + PW + ":" + Application.APP_SECRET).toLowerCase())), "Userid");
        // Bob's address book holds Ann: the server makes them friends.
        StandIn.post("cmd", "CMD_COMMITADDRESSES", "sessionid", bobSid, "addresses", "<Addresses><HASH>" + md5(ANN) + "</HASH></Addresses>");
        sip("register", "expires", "3600");
    }

    /** Logs Ann in through the app's screens, as LoginJobTest does, once per JVM. */
    static void login() throws Exception {
        if (!loggedIn) {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            View login = splash.findViewById(R.id.bt_login);
            Jobs.waitFor("login button", 30000, () -> login.getVisibility() == View.VISIBLE);
            login.performClick();
            Intent it = Jobs.nextStarted(CustomSCLoginFragmentActivity.class, 5000);
            CustomSCLoginFragmentActivity screen = Robolectric.buildActivity(CustomSCLoginFragmentActivity.class, it).setup().get();
            ((EditText) screen.findViewById(R.id.sc_login_edit_email)).setText(ANN);
            ((EditText) screen.findViewById(R.id.sc_login_edit_password)).setText(PW);
            screen.findViewById(R.id.sc_login_btn_submit).performClick();
            assertNotNull(Jobs.nextStarted(DashBoardActivity.class, 60000));
            loggedIn = true;
        }
        Jobs.waitFor("Bob among Ann's friends", 30000, () -> friend(bobId) != null);
    }

    static SCFriendData friend(String id) {
        try {
            return SCFriendData.dao().queryForId(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the conversation with the user id extra, as a chats-tab row or a friend's "message" does. */
    static BoardActivity openBoard(String userId) {
        ActivityController<BoardActivity> c = Robolectric.buildActivity(BoardActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BoardActivity.class).putExtra("sc_extra_userid", userId));
        return c.setup().get();
    }

    static View row(BoardActivity board, String text) {
        ListView list = board.findViewById(R.id.sc_board_list);
        if (list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView m = v.findViewById(R.id.sc_boarditem_message);
            if (m != null && text.equals(String.valueOf(m.getText()))) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void openConversationShowsHistoryWithDecorators() throws Exception {
        String text = "Hello Ann " + System.nanoTime();
        assertEquals("200", sip("message", "to", annId, "id", "m" + System.nanoTime(), "text", text).trim());
        login();
        BoardActivity board = openBoard(bobId);
        Jobs.waitFor("Bob's text in the board", 30000, () -> row(board, text) != null);
        View row = row(board, text);
        TextView footer = row.findViewById(R.id.sc_boarditem_footer);
        String hhmm = new SimpleDateFormat(board.getString(R.string.sc_date_pattern_short_time), Locale.getDefault()).format(new Date());
        assertEquals(hhmm.substring(0, 2), String.valueOf(footer.getText()).substring(0, 2));
        ImageView bg = board.findViewById(R.id.view_board_chat_bg);
        assertEquals(R.mipmap.chat_screen_default_bg, shadowOf(bg.getDrawable()).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ Bob, over the stand-in's HTTP interface


    static String sip(String op, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("sid=" + bobSid);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + StandIn.PORT + "/sip/" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String tag(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String info(String xml, String name) {
        Matcher m = Pattern.compile("<name>" + name + "</name><value>([^<]*)</value>").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
