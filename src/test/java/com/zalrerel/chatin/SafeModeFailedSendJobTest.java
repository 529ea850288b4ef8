package com.zalrerel.chatin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;


/** A safe-mode command that can't be sent turns the toggle back. Alone in its JVM. */
@RunWith(ChatinTestRunner.class)
public class SafeModeFailedSendJobTest extends AnnAndBob {

    @Test
    public void failedSendRevertsTheToggle() throws Exception {
        login();
        BoardActivity board = openBoard(bobId);
        ToggleButton toggle = board.findViewById(R.id.tgl_safe_mode);
        assertFalse(toggle.isChecked());
        // The server no longer knows Ann's session: the send fails and the toggle goes back.
        server.dropSessions(ANN);
        toggle.performClick();
        assertTrue(toggle.isChecked());
        Jobs.waitFor("toggle reverted", 30000, () -> !toggle.isChecked());
        assertFalse(Application.idsInSafeMode.contains(bobId));
    }
}
