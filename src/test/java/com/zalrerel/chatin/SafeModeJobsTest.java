package com.zalrerel.chatin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.ToggleButton;

import com.zalrerel.chatin.fragments.MySCBoardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The safe-mode toggle and the branches of a partner not in safe mode. */
@RunWith(ChatinTestRunner.class)
public class SafeModeJobsTest extends AnnAndBob {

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

        int offs = count(history(bobSid), "<Description>Safe mode: OFF</Description>");
        bobSays(MySCBoardFragment.STOP_SAFE_MODE);
        Jobs.waitFor("toggle off after Bob's OFF", 30000, () -> !toggle.isChecked() && !Application.idsInSafeMode.contains(bobId));
        // The toggle's change sends OFF back: Bob's OFF and Ann's both reach the server.
        Jobs.waitFor("Ann's OFF back to Bob", 30000, () -> count(history(bobSid), "<Description>Safe mode: OFF</Description>") == offs + 2);
        bobSays(MySCBoardFragment.START_SAFE_MODE);
        Jobs.waitFor("toggle on after Bob's ON", 30000, () -> toggle.isChecked() && Application.idsInSafeMode.contains(bobId));
        toggle.performClick();
        Jobs.waitFor("Safe mode: OFF sent", 30000, () -> !Application.idsInSafeMode.contains(bobId));
    }

    @Test
    public void partnerNotInSafeModeIsNeitherTrackedNorCollected() throws Exception {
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
    }
}
