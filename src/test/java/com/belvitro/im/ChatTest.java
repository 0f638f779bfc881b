/*
 * Covers chat: a work invitation sent from the user search and answered on a card in the chat, a
 * text and a voice message between friends, and the rule on who may be messaged. login switches
 * the current account and returns its user id, so each test acts as one side, then logs in as the
 * other to read what arrived. Messages are read through IMManager conversations keyed by the
 * peer's id as a string. Screens are built from intents, as in the other screen tests.
 */
package com.belvitro.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.im.activity.SearchUserActivity;
import com.belvitro.im.activity.UserCardActivity;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The work invitation card, chat with a friend, and who may be sent a message. */
public class ChatTest extends ImTestCase {

    /**
     * The "userId" extra picks the peer, and settle lets the screen load its conversation before
     * it is used.
     */
    private static ChatActivity openChat(long peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("userId", peer);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        settle();
        return chat;
    }

    /**
     * Fills the input and presses send; settle lets the send finish before the caller checks
     * toasts or conversations.
     */
    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input_contentEt)).setText(text);
        chat.findViewById(R.id.chat_input_sendTv).performClick();
        settle();
    }

    /**
     * Returns null when no conversation exists with that peer, instead of calling into a missing
     * one.
     */
    private static EMMessage lastMessageWith(long peer) {
        EMConversation conversation = IMManager.getInstance().getConversation("" + peer);
        return conversation == null ? null : conversation.getLastMessage();
    }

    @Test
    public void acceptWorkInvitation() {
        login("13900006901");
        // Both accounts log in once; the owner stays logged in and the owner's id is kept for
        // opening the chat later.
        long owner = login("13800000006");

        // The owner finds the user by phone (MgrWorkerFragment's entry) and invites them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class);
        // The "add_worker" type makes the search lead to the card with the add-worker button.
        intent.putExtra("type", "add_worker");
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_user_et)).setText("13900006901");
        // Here the search is started through its view click rather than a direct handler call.
        search.findViewById(R.id.search_user_searchView).performClick();
        settle();
        Intent addIntent = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(AddUserActivity.class.getName(), addIntent.getComponent().getClassName());
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, addIntent).setup().get();
        add.findViewById(R.id.add_user_addWorker).performClick();
        settle();

        // The invited user answers on the card in the chat with the owner.
        login("13900006901");
        // The invited user is not yet a worker before answering the card.
        assertFalse(UserManager.getInstance().getUserRoles().containsKey("shop_worker"));
        ChatActivity chat = openChat(owner);
        RecyclerView list = chat.findViewById(R.id.chat_message_listView);
        // The first row of the chat with the owner is the invitation card, which shows the
        // inviting shop's name.
        View card = row(list, 0);
        assertEquals("悠闲桌游馆", ((TextView) card.findViewById(R.id.item_add_worker_nameTv)).getText().toString());
        card.findViewById(R.id.agree_tv).performClick();
        settle();

        assertTrue(UserManager.getInstance().getUserRoles().containsKey("shop_worker"));
        // The card is looked up again after settle because its row may have been rebound with the
        // new state.
        card = row(list, 0);
        assertEquals(View.GONE, card.findViewById(R.id.button_bar_ll).getVisibility());
        // Once agreed, the buttons are hidden and the card shows that the invitation was agreed.
        assertEquals("已同意", ((TextView) card.findViewById(R.id.pass_status_tv)).getText().toString());
    }

    @Test
    public void chatWithFriend() {
        long b = login("13900007102");
        // After befriend the current account is the first one, whose id becomes `a`.
        befriend("13900007101", "13900007102");
        long a = UserManager.getInstance().getUserId();

        // From the friend's card to the chat, then a text and a voice message.
        Intent cardIntent = new Intent(RuntimeEnvironment.getApplication(), UserCardActivity.class);
        // The card gets its user as JSON with the friend's userId and a nickname.
        cardIntent.putExtra("info", "{\"userId\":" + b + ",\"nickname\":\"B\"}");
        UserCardActivity card = Robolectric.buildActivity(UserCardActivity.class, cardIntent).setup().get();
        card.toChat(null);
        Intent chatIntent = Shadows.shadowOf(card).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        settle();
        type(chat, "hello");

        // Recording permission is granted before the voice mode is used.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.chat_input_voiceTv).performClick();
        View talk = chat.findViewById(R.id.chat_input_pressToSpeakTv);
        // The press goes down at time 0, the clock moves 2 seconds and the press comes up at 2000
        // ms, which gives a two-second voice message.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        // The chat now holds two messages: the text and the voice message.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.chat_message_listView)).getAdapter().getItemCount());

        // The friend finds both, unread, in the conversation with A.
        login("13900007102");
        // The friend reads the conversation keyed by the first account's id.
        List<EMMessage> received = IMManager.getInstance().getConversation("" + a).getAllMessages();
        assertEquals(2, received.size());
        assertEquals("hello", ((EMTextMessageBody) received.get(0).getBody()).getMessage());
        assertEquals(EMMessage.Type.VOICE, received.get(1).getType());
        // The voice message is still unread on the friend's side.
        assertTrue(received.get(1).isUnread());
    }

    @Test
    public void onlyPermittedUsersCanBeSentText() {
        long stranger = login("13900007111");
        login("13900007112");
        ChatActivity chat = openChat(stranger);
        type(chat, "hi");
        // A message to a user who is not a friend is refused with a toast, and no conversation is
        // created.
        assertEquals("只能给好友发消息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, IMManager.getInstance().getConversation("" + stranger));

        // Ids up to 100000 (the platform's own accounts, such as customer service) need no friendship.
        chat = openChat(10000);
        type(chat, "hi");
        // Id 10000 is within that range, so the text is sent and becomes the conversation's last
        // message.
        assertEquals("hi", ((EMTextMessageBody) IMManager.getInstance().getConversation("10000").getLastMessage().getBody()).getMessage());
    }
}
