package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.activities.SCAudioRecordFragmentActivity;
import com.belmevia.sdk.pub.activities.SCShareLocationActivity;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Share a PDF and attach media in a conversation, against the stand-in and its S3-style store. */
@RunWith(ChatinTestRunner.class)
public class MediaJobsTest {

    static final String ANN = "ann14@example.com";
    static final String FILES = "/com.belmevia.friendcaller.message.files/";
    static String annId;

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
        annId = info(StandIn.register(ANN, "secret1", "Ann", "Lee"), "Userid");
    }

    /** A second account on the stand-in, driven over its HTTP interface. */
    static class Peer {
        final String id, sid;

        Peer(String name) throws Exception {
            String email = name.toLowerCase() + "14@example.com";
            id = info(StandIn.register(email, "secret2", name, "Ray"), "Userid");
            sid = sessionOf(email, "secret2");
            // Ann is in the peer's address book: the stand-in makes them friends.
            StandIn.post("cmd", "CMD_COMMITADDRESSES", "sessionid", sid, "addresses", "<Addresses><HASH>" + md5(ANN) + "</HASH></Addresses>");
        }

        /** Sends Ann a message over the SIP channel replacement. */
        void sends(String msgId, String text, String richKey) throws Exception {
            String form = "sid=" + sid + "&to=" + annId + "&id=" + msgId + "&text=" + URLEncoder.encode(text, "UTF-8")
                    + (richKey == null ? "" : "&richkey=" + URLEncoder.encode(richKey, "UTF-8"));
            assertEquals(200, request("POST", "/sip/message", "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8)));
        }
    }

    @Test
    public void sharePdfFromMenuUploadsAndSends() throws Exception {
        Peer bob = new Peer("Bob");
        Peer cal = new Peer("Cal");
        BoardActivity board = openBoard(bob.id);
        // a board for Cal opened after Bob's: the file shared from Bob's board still goes to Bob
        Robolectric.buildActivity(BoardActivity.class, new Intent(board, BoardActivity.class).putExtra("sc_extra_userid", cal.id)).setup();
        File pdf = pdf("report.pdf");
        shadowOf(board).clickMenuItem(R.id.menu_share_file);
        ShadowActivity.IntentForResult chooser = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", picker.getType());
        shadowOf(board).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        Jobs.waitFor("file message on Bob's board", 60000, () -> history(bob.sid).contains("file://"));
        Matcher key = Pattern.compile("file://([^<]+)").matcher(history(bob.sid));
        assertTrue(key.find());
        assertEquals(200, request("GET", FILES + key.group(1), null, null));
        Jobs.waitFor("file item on Ann's board", 20000, () -> rows(board).size() == 1);
    }

    @Test
    public void severalPdfsInClipDataGoOutOneMessageEach() throws Exception {
        Peer nia = new Peer("Nia");
        BoardActivity board = openBoard(nia.id);
        shadowOf(board).clickMenuItem(R.id.menu_share_file);
        ShadowActivity.IntentForResult chooser = shadowOf(board).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("docs", Uri.fromFile(pdf("first.pdf")));
        clip.addItem(new ClipData.Item(Uri.fromFile(pdf("second.pdf"))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(board).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        Jobs.waitFor("two file messages on Nia's board", 60000, () -> history(nia.sid).split("file://").length - 1 == 2);
        Matcher key = Pattern.compile("file://([^<]+)").matcher(history(nia.sid));
        while (key.find()) {
            assertEquals(200, request("GET", FILES + key.group(1), null, null));
        }
    }

    @Test
    public void receivedFileWithoutExtensionDownloadsAndOpensAsPdf() throws Exception {
        Peer cy = new Peer("Cy");
        byte[] doc = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        assertEquals(200, request("PUT", FILES + "cyreport", "application/pdf", doc));
        cy.sends("cy-1", "", "file://cyreport");
        BoardActivity board = openBoard(cy.id);
        Jobs.waitFor("file item from Cy", 30000, () -> rows(board).size() == 1);
        View row = rows(board).get(0);
        Button action = row.findViewById(R.id.sc_boarditem_rich_btn_action);
        action.performClick();
        File local = new File(SCRichMessagingManager.getRichMediaFilepath("file://cyreport"));
        Jobs.waitFor("download of " + local, 20000, () -> local.length() == doc.length);
        row.findViewById(R.id.sc_boarditem_bubble).performClick();
        Intent view = Jobs.nextStarted("viewer", 5000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(local.getPath() + ".pdf", view.getData().getPath());
    }

    @Test
    public void receivedImageLoadsByItselfAndOpensInViewer() throws Exception {
        Peer kim = new Peer("Kim");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        String images = "/com.belmevia.friendcaller.message.images/";
        assertEquals(200, request("PUT", images + "kimphoto.png", "image/png", png.toByteArray()));
        assertEquals(200, request("PUT", images + "thumb-kimphoto.png", "image/png", png.toByteArray()));
        kim.sends("kim-1", "", "image://kimphoto.png");
        BoardActivity board = openBoard(kim.id);
        Jobs.waitFor("image item from Kim", 30000, () -> rows(board).size() == 1);
        File local = new File(SCRichMessagingManager.getRichMediaFilepath("image://kimphoto.png"));
        Jobs.waitFor("automatic download of " + local, 20000, () -> local.length() == png.size());
        rows(board).get(0).findViewById(R.id.sc_boarditem_bubble).performClick();
        Intent view = Jobs.nextStarted("viewer", 5000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(local.getPath(), view.getData().getPath());
    }

    @Test
    public void receivedLocationAndFriendCardOpen() throws Exception {
        Peer lee = new Peer("Lee");
        Peer max = new Peer("Max");
        lee.sends("lee-1", "", "loc://52.5x13.25@addr=1 Main Street, Springfield");
        max.sends("max-1", "", "friend://" + lee.id + "?name=Lee%20Ray");
        BoardActivity board = openBoard(lee.id);
        Jobs.waitFor("location item from Lee", 30000, () -> rows(board).size() == 1);
        rows(board).get(0).findViewById(R.id.sc_boarditem_bubble).performClick();
        Intent map = Jobs.nextStarted("map", 5000);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=52.5,13.25", map.getDataString());
        BoardActivity card = openBoard(max.id);
        Jobs.waitFor("friend card from Max", 30000, () -> rows(card).size() == 1);
        rows(card).get(0).findViewById(R.id.sc_boarditem_bubble).performClick();
        Intent detail = Jobs.nextStarted(UserProfileActivity.class, 5000);
        assertTrue(detail.getExtras().toString(), detail.getExtras().toString().contains(lee.id));
    }

    @Test
    public void failedDownloadShowsRetryAndRetryLoadsOnceObjectExists() throws Exception {
        Peer dee = new Peer("Dee");
        dee.sends("dee-1", "", "file://deenotes.pdf");
        BoardActivity board = openBoard(dee.id);
        Jobs.waitFor("file item from Dee", 30000, () -> rows(board).size() == 1);
        Button action = rows(board).get(0).findViewById(R.id.sc_boarditem_rich_btn_action);
        action.performClick();
        String retry = board.getString(R.string.sc_rich_message_btn_retry);
        Jobs.waitFor("retry state", 20000, () -> action.getVisibility() == View.VISIBLE && retry.contentEquals(action.getText()));
        byte[] doc = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        assertEquals(200, request("PUT", FILES + "deenotes.pdf", "application/pdf", doc));
        action.performClick();
        File local = new File(SCRichMessagingManager.getRichMediaFilepath("file://deenotes.pdf"));
        Jobs.waitFor("download after retry", 20000, () -> local.length() == doc.length);
    }

    @Test
    public void attachImageFromChoiceDialogIsSent() throws Exception {
        Peer eve = new Peer("Eve");
        BoardActivity board = openBoard(eve.id);
        shadowOf(board).clickMenuItem(R.id.menu_attachment);
        choose(board, R.string.sc_dlg_photo_pick_title);
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        File png = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Jobs.waitFor("image message on Eve's board", 60000, () -> history(eve.sid).contains("image://"));
        Matcher key = Pattern.compile("image://([^<]+)").matcher(history(eve.sid));
        assertTrue(key.find());
        assertEquals(200, request("GET", "/com.belmevia.friendcaller.message.images/" + key.group(1), null, null));
        Jobs.waitFor("image item on Ann's board", 20000, () -> rows(board).size() == 1);
    }

    @Test
    public void attachFriendCardIsSent() throws Exception {
        Peer gus = new Peer("Gus");
        Peer hal = new Peer("Hal");
        BoardActivity board = openBoard(gus.id);
        shadowOf(board).clickMenuItem(R.id.menu_attachment);
        choose(board, R.string.sc_dlg_friend_title);
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("fc_result_selection", new String[] {hal.id}));
        Jobs.waitFor("friend card on Gus's board", 60000, () -> history(gus.sid).contains("friend://" + hal.id));
    }

    @Test
    public void attachVideoFromGalleryIsSent() throws Exception {
        Peer jo = new Peer("Jo");
        BoardActivity board = openBoard(jo.id);
        shadowOf(board).clickMenuItem(R.id.menu_attachment);
        choose(board, R.string.sc_dlg_video_pick_title);
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Jobs.waitFor("video message on Jo's board", 60000, () -> history(jo.sid).contains("video://"));
        Matcher key = Pattern.compile("video://([^<]+)").matcher(history(jo.sid));
        assertTrue(key.find());
        assertEquals(200, request("GET", "/com.belmevia.friendcaller.message.videos/" + key.group(1), null, null));
        Jobs.waitFor("video item on Ann's board", 20000, () -> rows(board).size() == 1);
    }

    @Test
    public void attachAudioRecordingIsSent() throws Exception {
        Peer fay = new Peer("Fay");
        BoardActivity board = openBoard(fay.id);
        shadowOf(board).clickMenuItem(R.id.menu_attachment);
        choose(board, R.string.sc_dlg_audio_record_title);
        ShadowActivity.IntentForResult open = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(SCAudioRecordFragmentActivity.class.getName(), open.intent.getComponent().getClassName());
        SCAudioRecordFragmentActivity recorder = Robolectric.buildActivity(SCAudioRecordFragmentActivity.class, open.intent).setup().get();
        View record = recorder.findViewById(R.id.sc_audiorecord_btn_record);
        record.performClick();
        // The microphone's stand-in: the recording lands in the output file the screen gave the recorder.
        File take = new File(open.intent.getStringExtra("sc_etxra_data_audio_record_output_path") + ".mp4");
        Files.write(take.toPath(), new byte[2048]);
        record.performClick();
        recorder.findViewById(R.id.sc_audiorecord_btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        shadowOf(board).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        Jobs.waitFor("audio message on Fay's board", 60000, () -> history(fay.sid).contains("audio://"));
        Jobs.waitFor("audio item on Ann's board", 20000, () -> rows(board).size() == 1);
    }

    @Test
    public void attachLocationIsSent() throws Exception {
        Peer liv = new Peer("Liv");
        BoardActivity board = openBoard(liv.id);
        shadowOf(board).clickMenuItem(R.id.menu_attachment);
        choose(board, R.string.sc_dlg_location_title);
        ShadowActivity.IntentForResult open = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(SCShareLocationActivity.class.getName(), open.intent.getComponent().getClassName());
        SCShareLocationActivity screen = Robolectric.buildActivity(SCShareLocationActivity.class, open.intent).setup().get();
        // The geocoder knows no address here.
        locate(screen);
        screen.findViewById(R.id.sc_share_location_btn_submit).performClick();
        Jobs.waitFor("share-location screen finished", 5000, screen::isFinishing);
        shadowOf(board).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Jobs.waitFor("location message on Liv's board", 60000, () -> history(liv.sid).contains("loc://48.25x11.5"));
        Jobs.waitFor("location item on Ann's board", 20000, () -> rows(board).size() == 1);
        rows(board).get(0).findViewById(R.id.sc_boarditem_bubble).performClick();
        assertEquals("geo:0,0?q=48.25,11.5", Jobs.nextStarted("map", 5000).getDataString());
    }

    /** A geocoder that can't reach its service, as with no network. */
    @Implements(Geocoder.class)
    public static class GeocoderWithoutNetwork {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            throw new IOException("no network");
        }
    }

    @Test
    @Config(shadows = GeocoderWithoutNetwork.class)
    public void attachLocationIsSharedWhenNoAddressCanBeLookedUp() throws Exception {
        BoardActivity board = openBoard(new Peer("Oli").id);
        shadowOf(board).clickMenuItem(R.id.menu_attachment);
        choose(board, R.string.sc_dlg_location_title);
        SCShareLocationActivity screen = Robolectric.buildActivity(SCShareLocationActivity.class,
                shadowOf(board).getNextStartedActivityForResult().intent).setup().get();
        locate(screen);
        screen.findViewById(R.id.sc_share_location_btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Gives the share-location screen a position fix (48.25, 11.5) from the GPS provider it listens to and waits until
     * its places lookup (none reachable) has ended.
     */
    static void locate(SCShareLocationActivity screen) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.25);
        fix.setLongitude(11.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ListView places = screen.findViewById(R.id.sc_share_location_list_places);
        Jobs.waitFor("places lookup (none reachable)", 30000, () -> places.getAdapter() != null);
    }

    /** Picks the item with the given title in the SDK's choice dialog that is showing. */
    static void choose(Activity board, int title) throws Exception {
        Jobs.waitFor("choice dialog", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        String text = board.getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (hasText(item, text)) {
                list.performItemClick(item, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The board's rows that show a rich item (they have the action button). */
    static List<View> rows(Activity board) {
        List<View> rows = new ArrayList<>();
        ListView list = find(board.getWindow().getDecorView(), ListView.class);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.sc_boarditem_rich_btn_action) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Logs Ann in through Splash and the login screen (as LoginJobTest does). */
    static void logIn() throws Exception {
        assertNotNull(Jobs.logIn(ANN, "secret1"));
    }

    /** The conversation with Bob, opened with the extra the app's start control puts. */
    static BoardActivity openBoard(String peerId) throws Exception {
        logIn();
        Jobs.waitFor("peer among Ann's friends", 30000, () -> {
            try {
                return SCFriendData.dao().queryForId(peerId) != null;
            } catch (Exception e) {
                return false;
            }
        });
        Intent it = new Intent(RuntimeEnvironment.getApplication(), BoardActivity.class).putExtra("sc_extra_userid", peerId);
        return Robolectric.buildActivity(BoardActivity.class, it).setup().get();
    }

    static File pdf(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("%PDF-1.4\n% " + name + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    static String info(String reply, String name) {
        Matcher m = Pattern.compile("<name>" + name + "</name><value>([^<]*)</value>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    static String sessionOf(String email, String password) throws Exception {
        String reply = StandIn.post("cmd", "CMD_USERSESSION", "email", email,
                "authkey", md5((email + ":" + password + ":chatin-app-secret").toLowerCase()));
        Matcher m = Pattern.compile("<SessionId>([^<]+)</SessionId>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    static String history(String sid) {
        try {
            return StandIn.post("cmd", "CMD_GETMSGHISTORY", "sessionid", sid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Request to the stand-in as a peer's device would send it (SIP channel or S3 store). */
    static int request(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + StandIn.PORT + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                in.readAllBytes();
            }
        }
        return code;
    }

}
