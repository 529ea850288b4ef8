package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.zalrerel.chatin.fragments.BoardHistoryFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The dashboard's jobs (chats, friends and groups, adding a friend, creating a group, the profile item), reached by logging in through the app's screens. */
@RunWith(ChatinTestRunner.class)
public class DashboardJobsTest {

    static final String ME = "dana@example.com";
    static final String PW = "secret1";
    static String myId;
    static String mySid;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
        StandIn.register(ME, PW, "Dana", "Moss");
        mySid = session(ME, PW);
        myId = info(mySid, "Userid");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void profileItemOpensMyProfile() throws Exception {
        DashBoardActivity dash = dashboard();
        shadowOf(dash).clickMenuItem(R.id.action_profile);
        Intent it = Jobs.nextStarted(MyProfileActivity.class, 5000);
        assertEquals(R.layout.sc_edit_profile, it.getIntExtra("sc_extra_layout", 0));
    }


    @Test
    public void chatsTabListsPartnersNewestFirstAndOpensBoard() throws Exception {
        String bert = account("bert@example.com", "Bert", "Hale");
        String carla = account("carla@example.com", "Carla", "Nunez");
        befriend(bert);
        befriend(carla);
        send(bert, myId, "hello from Bert");
        Thread.sleep(5);
        send(carla, myId, "first from Carla");
        Thread.sleep(5);
        send(carla, myId, "latest from Carla");
        DashBoardActivity dash = dashboard();
        BoardHistoryFragment chats = (BoardHistoryFragment) dash.getFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) chats.getView().findViewById(R.id.sc_board_list);
        Jobs.waitFor("both chats", 30000, () -> column(list, R.id.board_history_item_name).containsAll(
                Arrays.asList("Bert Hale", "Carla Nunez")));
        List<String> names = column(list, R.id.board_history_item_name);
        assertEquals("one row per partner", names.indexOf("Carla Nunez"), names.lastIndexOf("Carla Nunez"));
        assertTrue("newest first: " + names, names.indexOf("Carla Nunez") < names.indexOf("Bert Hale"));
        int row = names.indexOf("Carla Nunez");
        assertEquals("latest from Carla", column(list, R.id.board_history_item_message).get(row));
        assertTrue(column(list, R.id.board_history_item_time).get(row).length() > 0);

        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent board = Jobs.nextStarted(BoardActivity.class, 5000);
        assertEquals(info(carla, "Userid"), board.getStringExtra("sc_extra_userid"));
    }

    @Test
    public void chatsSearchFiltersByNameStartAndClearShowsAllAgain() throws Exception {
        String kai = account("kai@example.com", "Kai", "Berg");
        String kim = account("kim@example.com", "Kim", "Aalto");
        String lou = account("lou@example.com", "Lou", "Kinsey");
        for (String sid : new String[] {kai, kim, lou}) {
            befriend(sid);
            send(sid, myId, "hi");
        }
        DashBoardActivity dash = dashboard();
        BoardHistoryFragment chats = (BoardHistoryFragment) dash.getFragmentManager().findFragmentById(R.id.container);
        View root = chats.getView();
        ListView list = (ListView) root.findViewById(R.id.sc_board_list);
        Jobs.waitFor("three chats", 30000, () -> column(list, R.id.board_history_item_name).containsAll(
                Arrays.asList("Kai Berg", "Kim Aalto", "Lou Kinsey")));
        int all = list.getAdapter().getCount();

        View panel = root.findViewById(R.id.sc_filter_container);
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(dash).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, panel.getVisibility());

        EditText search = (EditText) root.findViewById(R.id.sc_filter_edit_serach);
        search.setText("K");
        assertEquals(new TreeSet<String>(Arrays.asList("Kai Berg", "Kim Aalto")),
                new TreeSet<String>(column(list, R.id.board_history_item_name)));
        search.setText("Ki");
        assertEquals(Arrays.asList("Kim Aalto"), column(list, R.id.board_history_item_name));
        View clear = root.findViewById(R.id.sc_btn_clear_filter);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void chatsTabShowsArrivingMessageWithoutLeaving() throws Exception {
        String mona = account("mona@example.com", "Mona", "Field");
        befriend(mona);
        DashBoardActivity dash = dashboard();
        BoardHistoryFragment chats = (BoardHistoryFragment) dash.getFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) chats.getView().findViewById(R.id.sc_board_list);
        Jobs.waitFor("Mona among the friends", 30000, () -> friendsOf(mona).contains(myId));
        send(mona, myId, "are you there?");
        Jobs.waitFor("Mona's chat", 30000, () -> column(list, R.id.board_history_item_name).contains("Mona Field"));
        assertEquals("Mona Field", column(list, R.id.board_history_item_name).get(0));
        assertEquals("are you there?", column(list, R.id.board_history_item_message).get(0));
    }


    @Test
    public void friendsTabShowsServerFriendsAndGroupsAndOpensTheirDetails() throws Exception {
        String erin = account("erin@example.com", "Erin", "Voss");
        befriend(erin);
        String erinId = info(erin, "Userid");
        String group = between(StandIn.post("cmd", "CMD_CREATEGROUP", "sessionid", erin, "groupxml",
                "<FriendCallerGroup GroupName=\"Hikers\"><MemberId>" + erinId + "</MemberId><MemberId>" + myId
                        + "</MemberId></FriendCallerGroup>"), "<name>GroupId</name><value>", "</value>");
        DashBoardActivity dash = dashboard();
        ListView list = friendsTab(dash);
        Jobs.waitFor("Erin and Hikers", 30000, () -> titles(list).containsAll(Arrays.asList("Erin Voss", "Hikers")));

        row(list, "Erin Voss").performClick();
        Intent contact = Jobs.nextStarted(UserProfileActivity.class, 5000);
        assertEquals(erinId, contact.getStringExtra("sc_extra_userids"));
        Robolectric.buildActivity(UserProfileActivity.class, contact).setup();

        row(list, "Hikers").performClick();
        Intent detail = Jobs.nextStarted(GroupDetailActivity.class, 30000);
        SCFriendGroup g = detail.getParcelableExtra("sc_extra_data_group");
        assertEquals(group, g.getId());
        Robolectric.buildActivity(GroupDetailActivity.class, detail).setup();
    }

    @Test
    public void addFriendByEmailMakesFriendsOnBothSides() throws Exception {
        String finn = account("finn@example.com", "Finn", "Olsen");
        String finnId = info(finn, "Userid");
        DashBoardActivity dash = dashboard();
        AddFriendActivity add = addFriendScreen(dash);
        submit(add, "finn@example.com");
        AlertDialog box = messageBox();
        assertEquals(add.getString(R.string.sc_add_friend_info_background_task), shadowOf(box).getMessage().toString());
        Jobs.waitFor("the friendship on the server", 30000, () -> friendsOf(finn).contains(myId)
                && friendsOf(mySid).contains(finnId));
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());

        ListView list = friendsTab(dash);
        Jobs.waitFor("Finn in the friends tab", 30000, () -> titles(list).contains("Finn Olsen"));
    }

    @Test
    public void addFriendWithUnknownOrEmptyAddressGivesMessageAndAddsNoOne() throws Exception {
        String before = friendsOf(mySid);
        DashBoardActivity dash = dashboard();
        for (String address : new String[] {"nobody@example.com", ""}) {
            AddFriendActivity add = addFriendScreen(dash);
            submit(add, address);
            AlertDialog box = messageBox();
            assertEquals(add.getString(R.string.sc_add_friend_info_background_task), shadowOf(box).getMessage().toString());
            afterAsyncTasks();
            box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertEquals(before.replaceAll("<OnlineStatus>.</OnlineStatus>", ""),
                friendsOf(mySid).replaceAll("<OnlineStatus>.</OnlineStatus>", ""));
    }

    @Test
    public void createGroupFromPickedFriendsAndName() throws Exception {
        String gus = account("gus@example.com", "Gus", "Reyes");
        String hana = account("hana@example.com", "Hana", "Ito");
        befriend(gus);
        befriend(hana);
        DashBoardActivity dash = dashboard();
        AddGroup add = addGroupScreen(dash);
        ListView list = (ListView) add.findViewById(R.id.sc_std_list);
        Jobs.waitFor("Gus and Hana to pick", 30000, () -> titles(list).containsAll(Arrays.asList("Gus Reyes", "Hana Ito")));
        unpickAll(list);
        row(list, "Gus Reyes").performClick();
        row(list, "Hana Ito").performClick();
        add.findViewById(R.id.sc_select_contact_btn_submit).performClick();

        Dialog ask = nameDialog();
        ((EditText) ask.findViewById(R.id.std_input_text_dialog_edittext)).setText("Climbers");
        Jobs.pace();
        ask.findViewById(R.id.std_input_text_dialog_button_positive).performClick();
        Jobs.waitFor("success toast", 30000, () -> add.getString(R.string.sc_msg_create_group_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());

        String group = groupNamed(friendsOf(gus), "Climbers");
        String members = StandIn.post("cmd", "CMD_GETGROUP", "sessionid", gus, "groupid", group);
        assertEquals(3, members.split("<MemberId").length - 1);
        for (String id : new String[] {myId, info(gus, "Userid"), info(hana, "Userid")}) {
            assertTrue(members.contains(">" + id + "</MemberId>"));
        }
        ListView friends = friendsTab(dash);
        Jobs.waitFor("Climbers in the friends tab", 30000, () -> titles(friends).contains("Climbers"));
    }

    @Test
    public void createGroupWithoutMemberOrNameCreatesNone() throws Exception {
        String ivy = account("ivy@example.com", "Ivy", "Quist");
        befriend(ivy);
        DashBoardActivity dash = dashboard();
        String before = friendsOf(ivy);

        // Nothing picked since the app started: the screen goes back without asking for a name.
        SCSelectionManager.instance().clear("group_members");
        AddGroup add = addGroupScreen(dash);
        add.findViewById(R.id.sc_select_contact_btn_submit).performClick();
        assertTrue(add.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // A friend picked and unpicked again: no name is asked either.
        add = addGroupScreen(dash);
        ListView list = (ListView) add.findViewById(R.id.sc_std_list);
        Jobs.waitFor("Ivy to pick", 30000, () -> titles(list).contains("Ivy Quist"));
        row(list, "Ivy Quist").performClick();
        row(list, "Ivy Quist").performClick();
        add.findViewById(R.id.sc_select_contact_btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Ivy picked, but no name: the name dialog keeps its OK button off.
        row(list, "Ivy Quist").performClick();
        add.findViewById(R.id.sc_select_contact_btn_submit).performClick();
        Dialog ask = nameDialog();
        assertTrue(!ask.findViewById(R.id.std_input_text_dialog_button_positive).isEnabled());
        ((EditText) ask.findViewById(R.id.std_input_text_dialog_edittext)).setText("x");
        assertTrue(ask.findViewById(R.id.std_input_text_dialog_button_positive).isEnabled());
        ((EditText) ask.findViewById(R.id.std_input_text_dialog_edittext)).setText("");
        assertTrue(!ask.findViewById(R.id.std_input_text_dialog_button_positive).isEnabled());
        ask.findViewById(R.id.std_input_text_dialog_button_negative).performClick();
        afterAsyncTasks();
        assertEquals(before.replaceAll("<OnlineStatus>.</OnlineStatus>", ""), friendsOf(ivy).replaceAll("<OnlineStatus>.</OnlineStatus>", ""));
    }

    // ------------------------------------------------------------------ screens

    static AddGroup addGroupScreen(DashBoardActivity dash) throws Exception {
        shadowOf(dash).clickMenuItem(R.id.menu_add_group);
        Intent it = Jobs.nextStarted(AddGroup.class, 5000);
        return Robolectric.buildActivity(AddGroup.class, it).setup().get();
    }

    /** Unticks the rows a former pick left ticked. */
    static void unpickAll(ListView list) {
        for (View r : rows(list)) {
            CompoundButton box = (CompoundButton) r.findViewById(R.id.sc_frienditem_checkbox);
            if (box != null && box.isChecked()) {
                row(list, String.valueOf(((TextView) r.findViewById(R.id.sc_frienditem_title)).getText()).trim()).performClick();
            }
        }
    }

    static Dialog nameDialog() throws Exception {
        Jobs.waitFor("group name dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.std_input_text_dialog_edittext) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The id of the group of that name in a friends list reply. */
    static String groupNamed(String friends, String name) {
        int at = friends.indexOf("<Name>" + name + "</Name>");
        assertTrue("no group " + name + " in " + friends, at > 0);
        String head = friends.substring(0, at);
        return head.substring(head.lastIndexOf("<Userid>") + "<Userid>".length(), head.lastIndexOf("</Userid>"));
    }

    static ListView friendsTab(DashBoardActivity dash) {
        dash.getActionBar().selectTab(dash.getActionBar().getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) dash.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.sc_std_list);
    }

    static AddFriendActivity addFriendScreen(DashBoardActivity dash) throws Exception {
        shadowOf(dash).clickMenuItem(R.id.menu_add_friend);
        Intent it = Jobs.nextStarted(AddFriendActivity.class, 5000);
        assertEquals(R.layout.sc_addfriend, it.getIntExtra("sc_extra_layout", 0));
        return Robolectric.buildActivity(AddFriendActivity.class, it).setup().get();
    }

    /** Types the address and sends it with the keyboard's action, as the screen offers. */
    static void submit(AddFriendActivity add, String address) throws InterruptedException {
        Jobs.pace();
        EditText field = (EditText) add.findViewById(R.id.sc_addfriend_input);
        field.setText(address);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static AlertDialog messageBox() throws Exception {
        Jobs.waitFor("message box", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the AsyncTasks started so far have run (their executor runs them one after another). */
    static void afterAsyncTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns its row views. */
    static List<View> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> titles(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (View r : rows(list)) {
            TextView t = (TextView) r.findViewById(R.id.sc_frienditem_title);
            texts.add(t == null ? null : String.valueOf(t.getText()).trim());
        }
        return texts;
    }

    static View row(ListView list, String title) {
        for (View r : rows(list)) {
            TextView t = (TextView) r.findViewById(R.id.sc_frienditem_title);
            if (t != null && title.equals(String.valueOf(t.getText()).trim())) {
                return r.findViewById(R.id.sc_frienditem_main) != null ? r.findViewById(R.id.sc_frienditem_main) : r;
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }


    // ------------------------------------------------------------------ login through the app's screens

    /** Logs in as LoginJobTest does and builds the dashboard the app starts. */
    static DashBoardActivity dashboard() throws Exception {
        return Robolectric.buildActivity(DashBoardActivity.class, Jobs.logIn(ME, PW)).setup().get();
    }

    // ------------------------------------------------------------------ other accounts over the stand-in's HTTP interface

    /** Registers an account and returns its session id. */
    static String account(String email, String first, String last) throws Exception {
        StandIn.register(email, "pw-" + first, first, last);
        return session(email, "pw-" + first);
    }

    static String session(String email, String password) throws Exception {
        String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", email,
                "authkey", md5((email + ":" + password + ":chatin-app-secret").toLowerCase()));
        return between(reply, "<SessionId>", "</SessionId>");
    }

    /** Makes the session's user and me friends on the server, as the other side's address book upload would. */
    static void befriend(String sid) throws Exception {
        StandIn.post("cmd", "CMD_COMMITADDRESSES", "sessionid", sid, "addresses", "<ADDRESSES><HASH>" + md5(ME) + "</HASH></ADDRESSES>");
    }

    /** Sends a text message from the session's user to another user over the SIP-channel replacement. */
    static void send(String sid, String to, String text) throws Exception {
        StandIn.sip(sid, "message", "to", to, "id", "m" + System.nanoTime(), "text", text);
    }

    static String friendsOf(String sid) {
        try {
            return StandIn.post("cmd", "CMD_GETFRIENDS", "sessionid", sid);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String info(String sid, String name) throws Exception {
        String reply = StandIn.post("cmd", "CMD_SESSIONINFO", "sessionkey", sid);
        return between(reply, "<name>" + name + "</name><value>", "</value>");
    }

    static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        return i < 0 ? null : s.substring(i + a.length(), s.indexOf(b, i + a.length()));
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The texts of the views with the given id in the list's rows, top to bottom. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(String.valueOf(((TextView) row.findViewById(id)).getText()));
        }
        return texts;
    }
}
