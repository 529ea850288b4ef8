package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.zalrerel.chatin.fragments.MySCBoardFragment;
import com.zalrerel.chatin.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Issue 13, jobs 4 and 5: search, clear and the board settings dialog (S4, A16). */
@RunWith(ChatinTestRunner.class)
public class BoardMenuJobsTest extends Issue13 {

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
        ((EditText) board.findViewById(R.id.sc_filter_edit_serach)).setText("apple");
        Jobs.waitFor("only the apple row", 10000, () -> row(board, apple) != null && row(board, pear) == null);

        shadowOf(board).clickMenuItem(R.id.menu_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("history cleared locally and on the server", 30000, () -> local(apple) == null && local(pear) == null
                && !history(annSid).contains("<Status>0</Status><Description>" + pear + "</Description>"));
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

        // A picture file as background (what the upload-background item stores) shows that picture.
        File picture = new File(board.getExternalFilesDir(null), "bg.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MySharedPreference.getMyPreference(board).edit().putString(MySharedPreference.KEY_CHAT_BG, picture.getPath()).commit();
        Drawable shown = ((ImageView) openBoard(bobId).findViewById(R.id.view_board_chat_bg)).getDrawable();
        assertEquals(3, shown.getIntrinsicWidth());
        assertEquals(2, shown.getIntrinsicHeight());

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(3);
        assertEquals(board.getString(R.string.sc_msg_confirm_delete), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(1);
        Intent callbar = Jobs.nextStarted(SCCallbarFragmentActivity.class, 10000);
        assertEquals(bobId, callbar.getStringExtra("sc_extra_data_id"));
    }
}
