package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.j256.ormlite.stmt.SelectArg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * Jobs between two friends: Ann logs in through the app's screens; Bob is driven over the stand-in's HTTP interface. The test
 * classes of these jobs extend this one for its set-up.
 */
public abstract class AnnAndBob {

    static final String ANN = "ann13@example.com", BOB = "bob13@example.com", PW = "secret1";
    static String bobId, bobSid, annId, annSid;
    static StandInServer server;

    protected AnnAndBob() {
    }

    /** Once per JVM: the stand-in, Ann and Bob, who are friends. */
    @BeforeClass
    public static synchronized void setUp() throws Exception {
        if (bobId != null) {
            return;
        }
        server = StandIn.start();
        StandIn.register(ANN, PW, "Ann", "Lee");
        StandIn.register(BOB, PW, "Bob", "Ray");
        String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", BOB, "authkey", md5((BOB + ":" + PW + ":" + Application.APP_SECRET).toLowerCase()));
        bobSid = tag(reply, "SessionId");
        bobId = info(reply, "Userid");
        String ann = StandIn.post("cmd", "CMD_USERSESSION", "email", ANN, "authkey", md5((ANN + ":" + PW + ":" + Application.APP_SECRET).toLowerCase()));
        annId = info(ann, "Userid");
        annSid = tag(ann, "SessionId");
        // Bob's address book holds Ann: the server makes them friends.
        StandIn.post("cmd", "CMD_COMMITADDRESSES", "sessionid", bobSid, "addresses", "<Addresses><HASH>" + md5(ANN) + "</HASH></Addresses>");
        sip("register", "expires", "3600");
    }

    /** Logs Ann in through the app's screens, as LoginJobTest does, and waits until Bob is among her friends. */
    static void login() throws Exception {
        assertNotNull(Jobs.logIn(ANN, PW));
        Jobs.waitFor("Ann online with Bob among her friends", 30000, () -> friend(bobId) != null && SCCoreFacade.isOnline());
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
                new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class).putExtra("sc_extra_userid", userId));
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

    @Before
    public void freshProcessState() {
        // Static in the app: a new process starts with both lists empty.
        Application.idsInSafeMode.clear();
        Application.messagesInSafeMode.clear();
    }

    // ------------------------------------------------------------------ Ann's side

    static void send(BoardActivity board, String text) {
        ((EditText) board.findViewById(R.id.sc_newmessage_text)).setText(text);
        board.findViewById(R.id.sc_newmessage_btn_send).performClick();
    }

    /** Clicks an item of the choice dialog shown last. */
    static void choose(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SCChoiceDialog);
        ListView list = findList(d.getWindow().getDecorView());
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static int resId(ImageView v) {
        return v.getDrawable() == null ? -1 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static SCBoardEventData local(String text) {
        try {
            List<SCBoardEventData> l = SCBoardEventData.dao().queryForEq(SCBoardEventData.DESCRIPTION, new SelectArg(text));
            return l.isEmpty() ? null : l.get(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static SCBoardEventData collected(String text) {
        for (SCBoardEventData d : new ArrayList<>(Application.messagesInSafeMode)) {
            if (text.equals(d.getDescription())) {
                return d;
            }
        }
        return null;
    }

    static void pastCall(SCBoardEventType type, long duration) throws Exception {
        SCBoardEventData call = new SCBoardEventData("call" + System.nanoTime());
        call.setType(type.toString());
        call.setUserid(bobId);
        call.setTimestamp(System.currentTimeMillis() - 3600000);
        call.setDuration(duration);
        call.setDescription("");
        SCBoardEventData.dao().create(call);
    }

    // ------------------------------------------------------------------ Bob, over the stand-in's HTTP interface

    static String bobSays(String text) throws Exception {
        String id = "m" + System.nanoTime();
        assertEquals("200", sip("message", "to", annId, "id", id, "text", text).trim());
        return id;
    }

    static String history(String sid) {
        try {
            return StandIn.post("cmd", "CMD_GETMSGHISTORY", "sessionid", sid);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int count(String s, String part) {
        return s.split(Pattern.quote(part), -1).length - 1;
    }

    /** Bob makes a group of Ann and himself. */
    static String group() throws Exception {
        return info(StandIn.post("cmd", "CMD_CREATEGROUP", "sessionid", bobSid, "groupxml",
                "<Group GroupName=\"Team13\"><MemberId>" + annId + "</MemberId><MemberId>" + bobId + "</MemberId></Group>"), "GroupId");
    }

    static String sip(String op, String... kv) throws Exception {
        return StandIn.sip(bobSid, op, kv);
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
