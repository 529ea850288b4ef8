package com.zalrerel.chatin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A group's conversation and the settings dialog's profile item. */
@RunWith(ChatinTestRunner.class)
public class GroupConversationJobTest extends AnnAndBob {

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
