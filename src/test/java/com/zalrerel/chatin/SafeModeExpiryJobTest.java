package com.zalrerel.chatin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalrerel.chatin.fragments.MySCBoardFragment;
import com.zalrerel.chatin.services.ChatinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** ChatinService deletes safe-mode messages. */
@RunWith(ChatinTestRunner.class)
public class SafeModeExpiryJobTest extends AnnAndBob {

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
