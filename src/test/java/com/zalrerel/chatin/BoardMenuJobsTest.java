package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.zalrerel.chatin.fragments.MySCBoardFragment;
import com.zalrerel.chatin.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The board's search, its clear icon and the board settings dialog. */
@RunWith(ChatinTestRunner.class)
public class BoardMenuJobsTest extends AnnAndBob {

    @Test
    public void searchFiltersTheBoardAndClearRemovesTheHistory() throws Exception {
        login();
        BoardActivity board = openBoard(bobId);
        String apple = "apple " + System.nanoTime(), pear = "pear " + System.nanoTime();
        bobSays(apple);
        bobSays(pear);
        Jobs.waitFor("both rows", 30000, () -> row(board, apple) != null && row(board, pear) != null);
        View filter = board.findViewById(R.id.sc_filter_container);
        shadowOf(board).clickMenuItem(R.id.menu_search);
        Jobs.waitFor("filter shown", 5000, () -> filter.getVisibility() == View.VISIBLE);
        EditText search = board.findViewById(R.id.sc_filter_edit_serach);
        search.setText("apple");
        Jobs.waitFor("only the apple row", 10000, () -> row(board, apple) != null && row(board, pear) == null);
        View clear = board.findViewById(R.id.sc_btn_clear_filter);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        Jobs.waitFor("both rows again", 10000, () -> row(board, apple) != null && row(board, pear) != null);

        shadowOf(board).clickMenuItem(R.id.menu_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("history cleared locally and on the server", 30000, () -> local(apple) == null && local(pear) == null
                && !history(annSid).contains("<Status>0</Status><Description>" + pear + "</Description>"));
    }

    /**
     * The device's media store, which the host lacks: the platform has it scan the file a camera intent names
     * (Intent.migrateExtraStreamToClipData) and puts the URI it answers in the intent; this one answers the file's own.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static void assertWhite(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        assertEquals(1, b.getWidth());
        assertEquals(Color.WHITE, b.getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boardSettingsDialogItemsDoTheirWork() throws Exception {
        login();
        BoardActivity board = openBoard(bobId);
        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(4);
        choose(1);
        assertEquals(MySCBoardFragment.CHAT_BG_NONE, MySharedPreference.getMyPreference(board).getString(MySharedPreference.KEY_CHAT_BG, null));
        assertWhite(board.findViewById(R.id.view_board_chat_bg));
        assertWhite(openBoard(bobId).findViewById(R.id.view_board_chat_bg));

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(4);
        choose(0);
        assertEquals(MySCBoardFragment.CHAT_BG_DEFAULT, MySharedPreference.getMyPreference(board).getString(MySharedPreference.KEY_CHAT_BG, null));
        assertEquals(R.mipmap.chat_screen_default_bg, resId(board.findViewById(R.id.view_board_chat_bg)));

        // Upload > take photo: the photo the camera takes into the given file becomes the background, turned upright.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(4);
        choose(2);
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(board).getNextStartedActivityForResult();
        String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(board).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Jobs.waitFor("photo stored as background", 10000, () -> photo.equals(
                MySharedPreference.getMyPreference(board).getString(MySharedPreference.KEY_CHAT_BG, null)));
        Drawable shown = ((ImageView) openBoard(bobId).findViewById(R.id.view_board_chat_bg)).getDrawable();
        assertEquals(2, shown.getIntrinsicWidth());
        assertEquals(3, shown.getIntrinsicHeight());

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(3);
        assertEquals(board.getString(R.string.sc_msg_confirm_delete), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(0);
        assertEquals(bobId, Jobs.nextStarted(UserProfileActivity.class, 5000).getStringExtra("sc_extra_userids"));

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(1);
        Intent callbar = Jobs.nextStarted(SCCallbarFragmentActivity.class, 10000);
        assertEquals(bobId, callbar.getStringExtra("sc_extra_data_id"));
    }
}
