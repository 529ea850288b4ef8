package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailNumberRow;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.belmevia.sdk.pub.gui.callmelink.controller.ICallMeLinkController;
import com.belmevia.sdk.pub.gui.forward.controller.IForwardController;
import com.belmevia.sdk.pub.gui.changepassword.controller.IChangePassController;
import com.belmevia.sdk.pub.gui.verifynumber.controller.IVerifyNumberController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(ChatinTestRunner.class)
public class DetailJobsTest {

    static final String ME = "dora@example.com";
    static final String FRIEND = "finn@example.com";
    static String myId;
    static String friendId;
    static String groupId;
    static String groupToDeleteId;
    static final String PASSWORD = "secret1";

    @BeforeClass
    public static void server() throws Exception {
        // the affiliate grants the profile screen's call-me link and the verification SMS
        System.setProperty("standin.appUse", "USE_INSTANTMESSAGE,USE_RICHMESSAGE,USE_GROUPSERVICES,USE_CALLMELINK,USE_SMS");
        StandIn.start();
        myId = info(StandIn.register(ME, PASSWORD, "Dora", "Stone"), "Userid");
        friendId = info(StandIn.post("cmd", "CMD_USERREGISTRATION", "xmlobject", "<C2CallUser><EMail>" + FRIEND
                + "</EMail><Password>secret2</Password><Firstname>Finn</Firstname><Lastname>Berg</Lastname>"
                + "<OwnNumber>+4915112345678</OwnNumber></C2CallUser>"), "Userid");
        // Finn's address book holds Dora: the server makes them friends.
        String finn = session(FRIEND, "secret2");
        StandIn.post("cmd", "CMD_COMMITADDRESSES", "sessionid", finn, "addresses",
                "<Addresses><HASH>" + md5(ME) + "</HASH></Addresses>");
        // Two groups Dora owns, made from another device of hers before the app logs in.
        String dora = session(ME, PASSWORD);
        groupId = info(StandIn.post("cmd", "CMD_CREATEGROUP", "sessionid", dora, "groupxml",
                "<FriendCallerGroup GroupName=\"Hikers\"><MemberId>" + myId + "</MemberId><MemberId>" + friendId
                        + "</MemberId></FriendCallerGroup>"), "GroupId");
        groupToDeleteId = info(StandIn.post("cmd", "CMD_CREATEGROUP", "sessionid", dora, "groupxml",
                "<FriendCallerGroup GroupName=\"Climbers\"><MemberId>" + myId + "</MemberId><MemberId>" + friendId
                        + "</MemberId></FriendCallerGroup>"), "GroupId");
    }

    // ------------------------------------------------------------------ contact detail

    @Test
    public void contactDetailShowsFriendAndOpensConversation() throws Exception {
        DashBoardActivity dash = dashboard();
        SCFriendData friend = SCFriendManager.load(friendId);
        C2CallSdk.startControl().openContactDetail(dash, null, R.layout.sc_contact_detail, friend, StartType.Activity);
        UserProfileActivity screen = open(UserProfileActivity.class, 5000);
        IContactDetailController c = controller(screen);
        Jobs.waitFor("contact shown", 10000, () -> "Finn Berg".equals(text(c.getViewHolder().getItemTextUserName())));
        assertEquals(FRIEND, text(c.getViewHolder().getItemTextEmail()));
        TableLayout numbers = c.getViewHolder().getItemTableProfileNumbers();
        assertEquals(1, numbers.getChildCount());
        assertEquals("+4915112345678", ((IContactDetailNumberRow) numbers.getChildAt(0)).getNumber());

        c.getViewHolder().getItemButtonMessage().performClick();
        Intent board = Jobs.nextStarted(BoardActivity.class, 5000);
        assertEquals(friendId, board.getStringExtra("sc_extra_userid"));
    }

    @Test
    public void contactDetailFavouriteToggles() throws Exception {
        DashBoardActivity dash = dashboard();
        C2CallSdk.startControl().openContactDetail(dash, null, R.layout.sc_contact_detail, SCFriendManager.load(friendId),
                StartType.Activity);
        UserProfileActivity screen = open(UserProfileActivity.class, 5000);
        IContactDetailController c = controller(screen);
        boolean before = SCFriendManager.load(friendId).getManager().isFavorite();
        c.getViewHolder().getItemIconFavorite().performClick();
        assertEquals(!before, SCFriendManager.load(friendId).getManager().isFavorite());
        c.getViewHolder().getItemIconFavorite().performClick();
        assertEquals(before, SCFriendManager.load(friendId).getManager().isFavorite());
    }


    @Test
    public void contactDetailSavedNumberStaysAndUnsavedEditIsDropped() throws Exception {
        DashBoardActivity dash = dashboard();
        C2CallSdk.startControl().openContactDetail(dash, null, R.layout.sc_contact_detail, SCFriendManager.load(friendId),
                StartType.Activity);
        UserProfileActivity screen = open(UserProfileActivity.class, 5000);
        IContactDetailController c = controller(screen);
        // add a work number: the add-number choice, then the number typed into its row, then save
        addNumber(c, 2, "+4930123456");
        c.getViewHolder().getItemButtonSave().performClick();
        Jobs.waitFor("contact on server", 10000, () -> contacts().contains("+4930123456"));
        Jobs.waitFor("edit mode left", 5000, () -> !c.isEditing());

        // an edit left without saving changes nothing on the server
        addNumber(c, 0, "+4917000000");
        screen.finish();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertFalse(contacts().contains("+4917000000"));
        assertTrue(contacts().contains("+4930123456"));

        // opened again, the screen shows the saved number only
        C2CallSdk.startControl().openContactDetail(dash, null, R.layout.sc_contact_detail, SCFriendManager.load(friendId),
                StartType.Activity);
        IContactDetailController again = controller(open(UserProfileActivity.class, 5000));
        Jobs.waitFor("saved number shown", 10000, () -> numbers(again.getViewHolder().getItemTableExtraNumbers())
                .equals(java.util.Collections.singletonList("+4930123456")));
    }

    // ------------------------------------------------------------------ group detail

    @Test
    public void groupDetailShowsServerGroupAndOpensConversation() throws Exception {
        DashBoardActivity dash = dashboard();
        C2CallSdk.startControl().openGroupDetail(dash, null, R.layout.sc_group_detail, groupId, StartType.Activity);
        GroupDetailActivity screen = open(GroupDetailActivity.class, 10000);
        IGroupDetailController c = controller(screen);
        assertEquals(groupId, c.getData().getId());
        assertTrue(c.getData().getMembers().contains(friendId));
        assertTrue(c.getData().getMembers().contains(myId));
        Jobs.waitFor("members listed", 10000, () -> c.getViewHolder().getItemListMembers().getAdapter() != null
                && c.getViewHolder().getItemListMembers().getAdapter().getCount() == 2);
        c.getViewHolder().getItemButtonMessage().performClick();
        Intent board = Jobs.nextStarted(BoardActivity.class, 5000);
        assertEquals(groupId, board.getStringExtra("sc_extra_userid"));
    }

    @Test
    public void groupDetailRenameIsSavedAndAGroupOfOneIsRefused() throws Exception {
        DashBoardActivity dash = dashboard();
        C2CallSdk.startControl().openGroupDetail(dash, null, R.layout.sc_group_detail, groupId, StartType.Activity);
        GroupDetailActivity screen = open(GroupDetailActivity.class, 10000);
        IGroupDetailController c = controller(screen);
        Jobs.waitFor("members listed", 10000, () -> c.getViewHolder().getItemListMembers().getAdapter() != null
                && c.getViewHolder().getItemListMembers().getAdapter().getCount() == 2);
        editGroup(c, "Trail Hikers");
        c.getViewHolder().getItemButtonEdit().performClick();
        JobSupport.waitForToast(screen.getString(R.string.sc_msg_std_settings_saved), 10000);
        Jobs.waitFor("group renamed on server", 10000, () -> group(groupId).contains("GroupName=\"Trail Hikers\""));
        assertTrue(group(groupId).contains(friendId));

        // Finn unpicked: a group of one is not saved, and the screen says so.
        editGroup(c, "Summit");
        DashboardJobsTest.row(c.getViewHolder().getItemListMembers(), "Finn Berg").performClick();
        c.getViewHolder().getItemButtonEdit().performClick();
        JobSupport.waitForToast(screen.getString(R.string.sc_msg_create_group_fail), 10000);
        assertTrue(group(groupId).contains("GroupName=\"Trail Hikers\""));
        assertTrue(group(groupId).contains(friendId));
    }

    /** Turns the group detail to editing (the member list turns into a member choice, the group's members picked) and types the name. */
    static void editGroup(IGroupDetailController c, String name) throws Exception {
        ShadowToast.reset();
        c.getViewHolder().getItemButtonEdit().performClick();
        assertTrue(c.isEditing());
        Jobs.waitFor("member choice", 10000, () -> c.getViewHolder().getItemListMembers().getAdapter()
                instanceof com.belmevia.sdk.pub.gui.selectfriendlist.adapter.SCSelectFriendCursorAdapter
                && DashboardJobsTest.titles(c.getViewHolder().getItemListMembers()).contains("Finn Berg"));
        c.getViewHolder().getItemEditGroupName().setText(name);
    }

    @Test
    public void groupDetailDeleteRemovesGroup() throws Exception {
        DashBoardActivity dash = dashboard();
        Jobs.waitFor("group in friends", 10000, () -> friendRow(groupToDeleteId) != null);
        C2CallSdk.startControl().openGroupDetail(dash, null, R.layout.sc_group_detail, groupToDeleteId, StartType.Activity);
        GroupDetailActivity screen = open(GroupDetailActivity.class, 10000);
        controller(screen);
        shadowOf(screen).clickMenuItem(R.id.menu_delete);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Jobs.pace();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("screen closed", 10000, screen::isFinishing);
        assertTrue(group(groupToDeleteId).isEmpty());
        Jobs.waitFor("group gone from friends", 15000, () -> friendRow(groupToDeleteId) == null);
    }

    @Test
    public void groupDetailPictureIsUploadedAndSaved() throws Exception {
        DashBoardActivity dash = dashboard();
        C2CallSdk.startControl().openGroupDetail(dash, null, R.layout.sc_group_detail, groupId, StartType.Activity);
        GroupDetailActivity screen = open(GroupDetailActivity.class, 10000);
        IGroupDetailController c = controller(screen);
        takePicture(screen, c.getViewHolder().getItemPicture());
        Jobs.waitFor("group picture on server", 20000,
                () -> group(groupId).matches("(?s).*GroupImage=\"[^\"]*" + groupId + "[^\"]*\".*"));
    }

    // ------------------------------------------------------------------ my profile

    @Test
    public void myProfileShowsAndSavesChangedName() throws Exception {
        MyProfileActivity screen = profile();
        IProfileController c = controller(screen);
        Jobs.waitFor("profile shown", 10000, () -> "Stone".equals(text(c.getViewHolder().getItemEditLastName())));
        assertEquals(ME, text(c.getViewHolder().getItemTextEmail()));
        c.getViewHolder().getItemEditLastName().setText("Rivers");
        c.getViewHolder().getItemButtonSave().performClick();
        Jobs.waitFor("name on server", 10000, () -> user(ME, PASSWORD).contains("<Name>Rivers</Name>"));
        Jobs.waitFor("screen closed", 10000, screen::isFinishing);
    }

    @Test
    public void myProfileCallmeLinkAndCallForward() throws Exception {
        MyProfileActivity screen = profile();
        IProfileController c = controller(screen);
        Jobs.waitFor("call-me link fetched", 10000, () -> c.getData() != null && c.getData().getCallMeLink() != null);
        c.getViewHolder().getItemButtonCallmeLink().performClick();
        com.belmevia.sdk.pub.activities.SCCallmeLinkFragmentActivity link =
                open(com.belmevia.sdk.pub.activities.SCCallmeLinkFragmentActivity.class, 5000);
        ICallMeLinkController lc = controller(link);
        assertTrue(text(lc.getViewHolder().getItemTextCallMeLink()).contains(c.getData().getCallMeLink().getId()));
        boolean on = lc.getViewHolder().getItemSwitchActivate().isChecked();
        lc.getViewHolder().getItemSwitchActivate().setChecked(!on);
        String dora = session(ME, PASSWORD);
        Jobs.waitFor("link switched on server", 10000,
                () -> post("cmd", "CMD_GETCALLMELINK", "sessionid", dora).contains("active=\"" + !on + "\""));

        c.getViewHolder().getItemButtonCallForward().performClick();
        com.belmevia.sdk.pub.activities.SCForwardFragmentActivity fwd =
                open(com.belmevia.sdk.pub.activities.SCForwardFragmentActivity.class, 5000);
        IForwardController fc = controller(fwd);
        fc.getViewHolder().getItemSwtichOnOff().setChecked(true);
        fc.getViewHolder().getItemEditPhoneNumber().setText("+4940555666");
        fc.getViewHolder().getItemButtonSave().performClick();
        standin.StandInServer server = StandIn.start();
        Jobs.waitFor("forward saved", 10000, () -> "+4940555666".equals(server.getCallForward(ME)));
    }

    @Test
    public void myProfileChangePasswordChecksOldAndRetypedAndChangesIt() throws Exception {
        // an account of its own, whose password changes
        String me = "dora.pass@example.com";
        StandIn.register(me, PASSWORD, "Dora", "Pass");
        MyProfileActivity screen = profile(Robolectric.buildActivity(DashBoardActivity.class, Jobs.logIn(me, PASSWORD)).setup().get());
        IProfileController c = controller(screen);
        c.getViewHolder().getItemButtonChangePassword().performClick();
        com.belmevia.sdk.pub.activities.SCChangePassFragmentActivity pass =
                open(com.belmevia.sdk.pub.activities.SCChangePassFragmentActivity.class, 5000);
        IChangePassController pc = controller(pass);
        pc.getViewHolder().getItemEditOldPassword().setText("wrong!");
        pc.getViewHolder().getItemEditNewPassword().setText("newsecret");
        pc.getViewHolder().getItemEditRetypePassword().setText("newsecret");
        assertTrue(marked(pc.getViewHolder().getItemEditOldPassword()));
        assertFalse(marked(pc.getViewHolder().getItemEditRetypePassword()));
        assertFalse(pc.getViewHolder().getItemButtonSave().isEnabled());

        pc.getViewHolder().getItemEditOldPassword().setText(PASSWORD);
        pc.getViewHolder().getItemEditRetypePassword().setText("newsecreX");
        assertFalse(marked(pc.getViewHolder().getItemEditOldPassword()));
        assertTrue(marked(pc.getViewHolder().getItemEditRetypePassword()));
        assertFalse(pc.getViewHolder().getItemButtonSave().isEnabled());
        assertNotNull(session(me, PASSWORD));

        pc.getViewHolder().getItemEditNewPassword().setText("newsecret");
        pc.getViewHolder().getItemEditRetypePassword().setText("newsecret");
        assertTrue(pc.getViewHolder().getItemButtonSave().isEnabled());
        pc.getViewHolder().getItemButtonSave().performClick();
        Jobs.waitFor("new password logs in", 10000, () -> uncheckedSession(me, "newsecret") != null);
        assertNull(session(me, PASSWORD));
        Jobs.waitFor("screen closed", 5000, pass::isFinishing);
    }

    @Test
    public void myProfileVerifyNumberSendsCodeAndAcceptsIt() throws Exception {
        MyProfileActivity screen = profile();
        IProfileController c = controller(screen);
        c.getViewHolder().getItemButtonOwnNumber().performClick();
        com.belmevia.sdk.pub.activities.SCVerifyNumberFragmentActivity verify =
                open(com.belmevia.sdk.pub.activities.SCVerifyNumberFragmentActivity.class, 5000);
        IVerifyNumberController vc = controller(verify);
        vc.getViewHolder().getItemEditNumber().setText("+4915199887766");
        standin.StandInServer server = StandIn.start();
        int sent = server.getOutbox().size();
        vc.getViewHolder().getItemButtonSubmit().performClick();
        Jobs.waitFor("code sent", 10000, () -> server.getOutbox().size() > sent);
        String sms = server.getOutbox().get(sent);
        assertTrue(sms, sms.startsWith("+4915199887766|SMS|"));
        Matcher code = Pattern.compile("\\d{5}").matcher(sms.substring(sms.lastIndexOf('|')));
        assertTrue(sms, code.find());
        Jobs.waitFor("code input shown", 5000, () -> vc.getViewHolder().getItemEditPinCode().isShown());
        vc.getViewHolder().getItemEditPinCode().setText(code.group());
        Jobs.waitFor("verified number on server", 10000, () -> user(ME, PASSWORD)
                .contains("<OwnNumber>+4915199887766</OwnNumber><OwnNumberVerified>true</OwnNumberVerified>"));
    }

    @Test
    public void myProfilePictureIsUploadedAndSaved() throws Exception {
        MyProfileActivity screen = profile();
        IProfileController c = controller(screen);
        Jobs.waitFor("profile shown", 10000, () -> c.getData() != null);
        takePicture(screen, c.getViewHolder().getItemPicture());
        Jobs.waitFor("picture on server", 20000,
                () -> user(ME, PASSWORD).matches("(?s).*<ImageLarge>[^<]*" + myId + "[^<]*</ImageLarge>.*"));
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app at Splash and logs in through its screens as LoginJobTest does. */
    static DashBoardActivity dashboard() throws Exception {
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class, Jobs.logIn(ME, PASSWORD)).setup().get();
        Jobs.waitFor("friends synced", 30000, () -> friendRow(friendId) != null);
        return dash;
    }


    static MyProfileActivity profile() throws Exception {
        return profile(dashboard());
    }

    static MyProfileActivity profile(DashBoardActivity dash) throws Exception {
        shadowOf(dash).clickMenuItem(R.id.action_profile);
        return open(MyProfileActivity.class, 5000);
    }

    /** Picks a number type from the add-number choice and types the number into its row. */
    static void addNumber(IContactDetailController c, int choice, String number) throws Exception {
        assertTrue(c.getViewHolder().getItemButtonAddNumber().isShown());
        c.getViewHolder().getItemButtonAddNumber().performClick();
        com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog dlg =
                (com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = findList(dlg.getWindow().getDecorView());
        list.performItemClick(list.getChildCount() > choice ? list.getChildAt(choice) : null, choice, choice);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.isEditing());
        TableLayout extra = c.getViewHolder().getItemTableExtraNumbers();
        for (int i = 0; i < extra.getChildCount(); i++) {
            IContactDetailNumberRow row = (IContactDetailNumberRow) extra.getChildAt(i);
            if (row.getNumber().isEmpty()) {
                ((EditText) extra.getChildAt(i).findViewById(R.id.sc_number_row_edit_number)).setText(number);
                return;
            }
        }
        throw new AssertionError("no empty number row");
    }

    /** Picture click, "choose from gallery" in the choice, then the gallery's and the crop screen's results. */
    static void takePicture(Activity screen, View picture) throws Exception {
        picture.performClick();
        com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog dlg =
                (com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findList(dlg.getWindow().getDecorView()).performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        java.io.File photo = new java.io.File(screen.getCacheDir(), "photo.jpg");
        try (java.io.FileOutputStream f = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(160, 120, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static SCFriendData friendRow(String id) {
        try {
            return SCFriendData.dao().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Dora's contacts as the server keeps them (asked from another device of hers). */
    static String contacts() {
        return post("cmd", "CMD_GETCONTACTS", "sessionid", uncheckedSession(ME, PASSWORD));
    }

    static String group(String id) {
        return post("cmd", "CMD_GETGROUP", "sessionid", uncheckedSession(ME, PASSWORD), "groupid", id);
    }

    static String user(String email, String password) {
        return post("cmd", "CMD_GETUSER", "sessionid", uncheckedSession(email, password));
    }

    static String post(String... kv) {
        try {
            return StandIn.post(kv);
        } catch (java.io.FileNotFoundException e) {
            return "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String uncheckedSession(String email, String password) {
        try {
            return session(email, password);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static <A extends Activity> A open(Class<A> cls, long timeoutMs) throws Exception {
        Intent it = Jobs.nextStarted(cls, timeoutMs);
        ActivityController<A> ac = Robolectric.buildActivity(cls, it).setup();
        return ac.get();
    }

    @SuppressWarnings("unchecked")
    static <C> C controller(Activity screen) throws Exception {
        android.app.Fragment f = (android.app.Fragment) screen.getClass().getMethod("getFragment").invoke(screen);
        Jobs.waitFor("controller", 5000, () -> ((SCBaseFragment<?, ?>) f).getController() != null);
        return (C) ((SCBaseFragment<?, ?>) f).getController();
    }

    static java.util.List<String> numbers(TableLayout table) {
        java.util.List<String> list = new java.util.ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            list.add(((IContactDetailNumberRow) table.getChildAt(i)).getNumber());
        }
        return list;
    }

    /** The screens mark a field the check refuses with the invalid icon at its end. */
    static boolean marked(TextView v) {
        return v.getCompoundDrawables()[2] != null;
    }

    static String text(TextView v) {
        return v == null ? null : v.getText().toString();
    }

    static String session(String email, String password) throws Exception {
        String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", email, "authkey",
                md5((email + ":" + password + ":chatin-app-secret").toLowerCase()));
        Matcher m = Pattern.compile("<SessionId>([^<]*)</SessionId>").matcher(reply);
        return m.find() ? m.group(1) : null;
    }

    static String info(String reply, String name) {
        Matcher m = Pattern.compile("<name>" + name + "</name><value>([^<]*)</value>").matcher(reply);
        if (!m.find()) {
            throw new AssertionError("no " + name + " in " + reply);
        }
        return m.group(1);
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
