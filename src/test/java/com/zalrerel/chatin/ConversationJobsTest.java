package com.zalrerel.chatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.zalrerel.chatin.utils.MySharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Open a conversation and send texts. */
@RunWith(ChatinTestRunner.class)
public class ConversationJobsTest extends AnnAndBob {

    @Test
    public void openConversationShowsHistoryWithDecorators() throws Exception {
        String text = "Hello Ann " + System.nanoTime();
        bobSays(text);
        login();
        // Two past calls with Bob in the local board: one taken, one unanswered.
        pastCall(SCBoardEventType.CallIn, 30);
        pastCall(SCBoardEventType.CallOut, 0);
        MySharedPreference.getMyPreferenceEditor(RuntimeEnvironment.getApplication()).remove(MySharedPreference.KEY_CHAT_BG).commit();
        BoardActivity board = openBoard(bobId);
        Jobs.waitFor("Bob's text in the board", 30000, () -> row(board, text) != null);
        View row = row(board, text);
        String hhmm = new SimpleDateFormat(board.getString(R.string.sc_date_pattern_short_time), Locale.getDefault()).format(new Date(local(text).getTimestamp()));
        assertEquals(hhmm, String.valueOf(((TextView) row.findViewById(R.id.sc_boarditem_footer)).getText()));
        assertEquals(R.drawable.sc_std_picture_user_src, resId(row.findViewById(R.id.sc_boarditem_picture)));
        TextView taken = row(board, "Incoming Call").findViewById(R.id.sc_boarditem_message);
        assertEquals(board.getResources().getColor(R.color.sc_board_incoming_text), taken.getCurrentTextColor());
        assertEquals(R.drawable.ic_sc_call_histroy_icon_callin_online_src, callIcon(row(board, "Incoming Call")));
        // The unanswered call is Ann's own: it shows the outgoing icon.
        assertEquals(R.drawable.ic_sc_call_histroy_icon_callout_online_src, callIcon(row(board, "Missed Call")));
        assertEquals(R.mipmap.chat_screen_default_bg, resId(board.findViewById(R.id.view_board_chat_bg)));
    }

    @Test
    public void sendTextOneToOneReachesBobAndHisReplyShows() throws Exception {
        login();
        BoardActivity board = openBoard(bobId);
        String text = "Hi Bob " + System.nanoTime();
        send(board, text);
        Jobs.waitFor("Ann's text delivered to Bob", 30000, () -> history(bobSid).contains("<EventType>MessageIn</EventType><Contact>" + annId + "</Contact>"));
        assertTrue(history(bobSid).contains("<Description>" + text + "</Description>"));
        Jobs.waitFor("outgoing row", 10000, () -> row(board, text) != null);
        assertEquals(SCBoardEventType.MessageOut.toString(), local(text).getType());

        String reply = "Hi Ann " + System.nanoTime();
        bobSays(reply);
        Jobs.waitFor("Bob's reply stored and shown", 30000, () -> local(reply) != null && row(board, reply) != null);
        assertEquals(SCBoardEventType.MessageIn.toString(), local(reply).getType());

        // An empty text sends nothing: the input reports the failure and no message leaves.
        String before = history(bobSid);
        ShadowToast.reset();
        send(board, "");
        Jobs.waitFor("failure toast", 15000, () -> board.getString(R.string.sc_msg_unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count(before, "<EventType>MessageIn"), count(history(bobSid), "<EventType>MessageIn"));
    }

    private static int callIcon(View row) {
        return shadowOf(((TextView) row.findViewById(R.id.sc_boarditem_header)).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
