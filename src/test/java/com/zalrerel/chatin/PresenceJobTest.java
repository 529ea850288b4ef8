package com.zalrerel.chatin;

import static com.zalrerel.chatin.BackgroundJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Presence: the friends list the login stores follows the server's presence. */
@RunWith(ChatinTestRunner.class)
public class PresenceJobTest {

    @BeforeClass
    public static void server() throws Exception {
        BackgroundJobsTest.server();
    }

    @Test
    public void friendsPresenceFollowsTheServerAndAnUnknownIdRefreshesFriends() throws Exception {
        loggedIn();
        Jobs.waitFor("Bob in the friends list", 20000, () -> friend(bobId) != null);
        sip("register", "expires", "300");
        Jobs.waitFor("Bob online", 20000, () -> SCCoreFacade.instance().getOnlineStatus(bobId, SCOnlineStatus.None) == SCOnlineStatus.Online);
        assertEquals(SCOnlineStatus.Online, friend(bobId).getManager().getStatus());
        sip("register", "expires", "1");
        Jobs.waitFor("Bob offline", 20000, () -> SCCoreFacade.instance().getOnlineStatus(bobId, SCOnlineStatus.None) == SCOnlineStatus.Offline);

        // Bob's row goes missing locally; his next presence names an id the app doesn't know.
        SCFriendData.dao().deleteById(bobId);
        assertNull(friend(bobId));
        sip("register", "expires", "300");
        Jobs.waitFor("Bob back in the friends list", 20000, () -> friend(bobId) != null);
        sip("register", "expires", "1");
    }
}
