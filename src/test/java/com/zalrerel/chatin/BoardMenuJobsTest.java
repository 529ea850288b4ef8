package com.zalrerel.chatin;

import static com.zalrerel.chatin.Issue13.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ToggleButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.j256.ormlite.stmt.SelectArg;
import com.zalrerel.chatin.fragments.MySCBoardFragment;
import com.zalrerel.chatin.services.ChatinService;
import com.zalrerel.chatin.utils.MySharedPreference;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Issue 13, jobs 4 and 5: search, clear and the board settings dialog (S4, A16). */
@RunWith(ChatinTestRunner.class)
public class BoardMenuJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        setUp();
    }

    @Before
    public void freshProcessState() {
        Issue13.freshProcessState();
    }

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

    @Test
    public void boardSettingsDialogItemsDoTheirWork() throws Exception {
        login();
        BoardActivity board = openBoard(bobId);
        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(4);
        choose(1);
        assertEquals(MySCBoardFragment.CHAT_BG_NONE, MySharedPreference.getMyPreference(board).getString(MySharedPreference.KEY_CHAT_BG, null));
        assertEquals(0, resId(board.findViewById(R.id.view_board_chat_bg)));
        BoardActivity again = openBoard(bobId);
        Bitmap white = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.view_board_chat_bg)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, white.getPixel(0, 0));

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(4);
        choose(0);
        assertEquals(MySCBoardFragment.CHAT_BG_DEFAULT, MySharedPreference.getMyPreference(board).getString(MySharedPreference.KEY_CHAT_BG, null));
        assertEquals(R.mipmap.chat_screen_default_bg, resId(board.findViewById(R.id.view_board_chat_bg)));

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
