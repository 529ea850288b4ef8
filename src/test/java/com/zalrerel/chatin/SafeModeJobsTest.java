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


/** Issue 13, job 3: the safe-mode toggle and its branches (A15, B3). */
@RunWith(ChatinTestRunner.class)
public class SafeModeJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        setUp();
    }

    @Before
    public void freshProcessState() {
        Issue13.freshProcessState();
    }

    @Test
    public void safeModeToggleTellsBobAndFollowsHisBroadcast() throws Exception {
        login();
        BoardActivity board = openBoard(bobId);
        ToggleButton toggle = board.findViewById(R.id.tgl_safe_mode);
        assertFalse(toggle.isChecked());
        int ons = count(history(bobSid), "<Description>Safe mode: ON</Description>");
        toggle.performClick();
        Jobs.waitFor("Safe mode: ON sent", 30000, () -> Application.idsInSafeMode.contains(bobId)
                && count(history(bobSid), "<Description>Safe mode: ON</Description>") == ons + 1);

        // A text from a partner in safe mode is collected by MySCEventListnerFacade.
        String secret = "secret " + System.nanoTime();
        bobSays(secret);
        Jobs.waitFor("collected", 30000, () -> collected(secret) != null);

        bobSays(MySCBoardFragment.STOP_SAFE_MODE);
        Jobs.waitFor("toggle off after Bob's OFF", 30000, () -> !toggle.isChecked() && !Application.idsInSafeMode.contains(bobId));
        bobSays(MySCBoardFragment.START_SAFE_MODE);
        Jobs.waitFor("toggle on after Bob's ON", 30000, () -> toggle.isChecked() && Application.idsInSafeMode.contains(bobId));
        toggle.performClick();
        Jobs.waitFor("Safe mode: OFF sent", 30000, () -> !Application.idsInSafeMode.contains(bobId));
    }

    @Test
    public void safeModeBranches() throws Exception {
        login();
        BoardActivity board = openBoard(bobId);
        ToggleButton toggle = board.findViewById(R.id.tgl_safe_mode);
        // OFF for a partner not in the list, then a plain text: nothing is tracked or collected.
        bobSays(MySCBoardFragment.STOP_SAFE_MODE);
        String plain = "plain " + System.nanoTime();
        bobSays(plain);
        Jobs.waitFor("plain text stored", 30000, () -> local(plain) != null);
        assertFalse(Application.idsInSafeMode.contains(bobId));
        assertNull(collected(plain));
        assertFalse(toggle.isChecked());

        // The server no longer knows Ann's session: the send fails and the toggle goes back.
        List<String> expired = expireSessions(annId);
        try {
            toggle.performClick();
            Jobs.waitFor("toggle reverted", 30000, () -> !toggle.isChecked());
            assertFalse(Application.idsInSafeMode.contains(bobId));
        } finally {
            restoreSessions(expired);
        }
        Jobs.waitFor("online again", 30000, () -> SCCoreFacade.instance().isOnline());
    }
}
