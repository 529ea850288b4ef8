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


/** Issue 13, job 2 for a group and the settings dialog's profile item (S1, A16). */
@RunWith(ChatinTestRunner.class)
public class GroupConversationJobTest {

    @BeforeClass
    public static void server() throws Exception {
        setUp();
    }

    @Before
    public void freshProcessState() {
        Issue13.freshProcessState();
    }

    @Test
    public void sendTextToGroupAndViewItsProfileFromTheSettings() throws Exception {
        String gid = group();
        login();
        Jobs.waitFor("the group among Ann's friends", 30000, () -> friend(gid) != null);
        BoardActivity board = openBoard(gid);
        String text = "Hi team " + System.nanoTime();
        send(board, text);
        Jobs.waitFor("group text delivered to Bob", 30000, () -> history(bobSid).contains("<Contact>" + gid + "</Contact>"));
        assertTrue(history(bobSid).contains("<Description>" + text + "</Description>"));

        shadowOf(board).clickMenuItem(R.id.menu_board_settings);
        choose(0);
        Intent detail = Jobs.nextStarted(GroupDetailActivity.class, 10000);
        assertNotNull(detail);
    }
}
