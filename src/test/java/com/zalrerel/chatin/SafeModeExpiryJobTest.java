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


/** Issue 13, job 3: ChatinService deletes safe-mode messages (B4). */
@RunWith(ChatinTestRunner.class)
public class SafeModeExpiryJobTest {

    @BeforeClass
    public static void server() throws Exception {
        setUp();
    }

    @Before
    public void freshProcessState() {
        Issue13.freshProcessState();
    }

    @Test
    public void chatinServiceDeletesSafeModeMessagesOnceTwoMinutesOld() throws Exception {
        login();
        bobSays(MySCBoardFragment.START_SAFE_MODE);
        Jobs.waitFor("Bob in safe mode", 30000, () -> Application.idsInSafeMode.contains(bobId));
        String old = "old " + System.nanoTime(), young = "young " + System.nanoTime();
        bobSays(old);
        bobSays(young);
        Jobs.waitFor("both collected", 30000, () -> collected(old) != null && collected(young) != null);
        // Two and a half minutes pass for the first one.
        collected(old).setTimestamp(System.currentTimeMillis() - 150000);

        Robolectric.buildService(ChatinService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Jobs.waitFor("old message deleted", 30000, () -> collected(old) == null && local(old) == null);
        assertFalse(history(annSid).contains("<Status>0</Status><Description>" + old + "</Description>"));
        assertNotNull(collected(young));
        assertNotNull(local(young));
        assertTrue(history(annSid).contains("<Status>0</Status><Description>" + young + "</Description>"));
        bobSays(MySCBoardFragment.STOP_SAFE_MODE);
        Jobs.waitFor("Bob out of safe mode", 30000, () -> !Application.idsInSafeMode.contains(bobId));
    }
}
