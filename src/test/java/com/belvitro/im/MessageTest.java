/*
 * Checks the message tab of MainActivity. Users send text through IMManager to another user's id
 * written as a string; the test then logs in as the receiver and reads badges, conversation rows
 * and started intents. Unread counts are checked both through IMManager and on screen, across
 * marking read, opening a chat and deleting a conversation that has been swiped open with
 * synthetic touch events. One test logs the IM client in as account "2" to send a system notice,
 * then reads it in NoticeActivity.
 */
package com.belvitro.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.citycovenant.MainActivity;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.im.activity.NoticeActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The conversation list with unread badges, system notices and unread counting. */
public class MessageTest extends ImTestCase {

    /**
     * Returns the controller rather than the activity, with the "tab" extra at 1, which these
     * tests use for the conversation list. It settles so the list has loaded before callers read
     * it.
     */
    private static ActivityController<MainActivity> messageTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return main;
    }

    private static RecyclerView conversations(MainActivity main) {
        return main.findViewById(R.id.message_listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Swipes the row to the left, as a person opens its delete button, and returns it. */
    private static View swipeOpen(RecyclerView list, int position) {
        // row() measures and lays the list out first, so the row has a real top and height for the
        // touch point.
        View row = row(list, position);
        int y = row.getTop() + row.getHeight() / 2;
        // Worked numbers for a list 480 px wide: DOWN at x 470, then ten MOVEs 10 ms apart, each
        // 24 px further left, ending at 230, then UP at 230 at 110 ms, a drag of half the width.
        int x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 20, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - list.getWidth() / 2, y, 0));
        // Advances the main looper 300 ms so the row's open animation finishes before the delete
        // button's position is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return row;
    }

    @Test
    public void seeConversations() {
        long b = login("13900007002");
        long a = login("13900007001");
        // IM targets are user ids as strings; both messages go from 7001 to 7002.
        IMManager.getInstance().sendText("first", "" + b);
        IMManager.getInstance().sendText("second", "" + b);

        login("13900007002");
        MainActivity main = messageTab().get();
        // The tab badge sums unread messages over all conversations, here the two just sent.
        assertEquals("2", text(main, R.id.main_unReadNumTv));
        View row = row(conversations(main), 0);
        assertEquals("second", text(row, R.id.item_conversation_lastMsgTv));
        assertEquals("2", text(row, R.id.item_conversation_msgNumTv));

        row.performClick();
        Intent chat = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent names the other side by the numeric "userId" extra, which here is the
        // sender's id.
        assertEquals(a, chat.getLongExtra("userId", 0));
    }

    @Test
    public void unreadCounting() {
        long b = login("13900007012");
        long c = login("13900007013");
        // 7012 receives one message from 7013 and two from 7011; 7011 is still logged in for the
        // first count check below.
        IMManager.getInstance().sendText("from c", "" + b);
        long a = login("13900007011");
        IMManager.getInstance().sendText("from a 1", "" + b);
        IMManager.getInstance().sendText("from a 2", "" + b);

        // Received messages count per conversation and in total; sent ones never do.
        assertEquals(0, IMManager.getInstance().getUnReadNum());
        login("13900007012");
        // One message from c plus two from a gives 3.
        assertEquals(3, IMManager.getInstance().getUnReadNum());

        // "标为已读" on the newest conversation (A's) clears that one only.
        MainActivity main = messageTab().get();
        // Row 0 is the conversation with the newest message, which is a's.
        View row = row(conversations(main), 0);
        assertEquals("from a 2", text(row, R.id.item_conversation_lastMsgTv));
        row.findViewById(R.id.txt_readTv).performClick();
        settle();
        assertEquals(1, IMManager.getInstance().getUnReadNum());
        // With nothing unread, the row hides its count view entirely (GONE, not just empty).
        assertEquals(View.GONE, row(conversations(main), 0).findViewById(R.id.item_conversation_msgNumTv).getVisibility());

        // Opening the chat reads the rest; a deleted conversation is gone from the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", c);
        // Only setup() is needed: creating the chat screen for c marks c's message read, leaving
        // 0.
        Robolectric.buildActivity(ChatActivity.class, intent).setup();
        assertEquals(0, IMManager.getInstance().getUnReadNum());
        // Position 1 is c's conversation, the older of the two.
        View delete = swipeOpen(conversations(main), 1).findViewById(R.id.txt_delete);
        Rect shown = new Rect();
        // The swipe must have moved the delete button fully on screen: a visible rect exists and
        // is as wide as the button.
        assertTrue(delete.getGlobalVisibleRect(shown) && shown.width() == delete.getWidth());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        // Only a's conversation remains, and IMManager no longer returns one for c.
        assertEquals(1, conversations(main).getAdapter().getItemCount());
        assertNull(IMManager.getInstance().getConversation("" + c));
    }

    @Test
    public void readSystemNotices() {
        long me = login("13900007701");
        // The platform's notice account "2" sends a notice, as the server does over IM.
        EMClient.getInstance().login("2", "", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        IMManager.getInstance().sendText("Service will pause tonight", "" + me);
        // Logging back in as 7701 makes the receiver the current user, so the message tab shows
        // the notice.
        login("13900007701");

        View row = row(conversations(messageTab().get()), 0);
        // A conversation with account "2" is titled 系统公告 instead of a user name.
        assertEquals("系统公告", text(row, R.id.item_conversation_nameTv));

        // Nothing in the app opens NoticeActivity (its start() has no caller), so it is opened directly.
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        View notice = row((RecyclerView) notices.findViewById(R.id.notice_listView), 0);
        assertEquals("Service will pause tonight", text(notice, R.id.item_chat_messageTv));
        // Showing the notices clears their unread count.
        assertEquals(0, IMManager.getInstance().getUnReadNum());
    }

    /**
     * MainActivity is not a View, so calls with main pick this overload, which searches the whole
     * activity.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
