/*
 * Drives the contacts tab end to end through Robolectric. Each test logs in or befriends users
 * through the app's own requests, opens MainActivity on the contacts tab, and checks the list
 * rows, the screens a tap starts and the intents they carry. The helpers build the tab, find its
 * list, read a view's text and take the next started activity. settle() runs after each request so
 * the next assertion sees its result. Each test uses its own phone numbers, so lists start empty
 * and counts can be exact. The last test sorts FriendInfo objects directly to pin
 * PinyinComparator's order.
 */
package com.belvitro.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.citycovenant.MainActivity;
import com.belvitro.covenant.activity.ReportActivity;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.im.activity.FriendApplyActivity;
import com.belvitro.im.activity.SearchFriendActivity;
import com.belvitro.im.activity.SearchUserActivity;
import com.belvitro.im.activity.UserCardActivity;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.im.utils.PinyinComparator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contacts, adding a friend, friend requests, searching friends, the friend card. */
public class ContactsTest extends ImTestCase {

    /**
     * Builds MainActivity with the "tab" extra set to 3, which these tests rely on to show the
     * contacts list. It then settles so any work the screen queued on start has run before a row
     * is read.
     */
    private static MainActivity contactTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("tab", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    private static RecyclerView contacts(MainActivity main) {
        return main.findViewById(R.id.contact_listView);
    }

    /**
     * Casts the found view to TextView, so an id that names a view of another type throws
     * ClassCastException instead of returning text.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent from the shadow's queue, so a second call returns the
     * following start, or null if there is none.
     */
    private static Intent next(android.app.Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void browseContacts() {
        // Each login registers its number on first use; the three ids are kept so remarks can be
        // set on them and the card intent can be checked.
        long zhang = login("13900007202");
        long li = login("13900007203");
        long three = login("13900007204");
        // befriend ends logged in as the first number, who now has the other three as friends, so
        // the remarks below are set by that user.
        befriend("13900007201", "13900007202", "13900007203", "13900007204");
        HttpHelper.getInstance().setUserRemark(zhang, "张三", ok());
        HttpHelper.getInstance().setUserRemark(li, "李四", ok());
        HttpHelper.getInstance().setUserRemark(three, "3号", ok());
        settle();

        // Sorted by the pinyin initial of the remark; names that start with no letter go last.
        MainActivity main = contactTab();
        RecyclerView list = contacts(main);
        assertEquals(3, list.getAdapter().getItemCount());
        // Worked order: 李 has pinyin initial L and 张 has Z, so L is at row 0 and Z at row 1; 3号
        // begins with a digit and falls after all letters, at row 2.
        assertEquals("李四", text(row(list, 0), R.id.item_contact_nameTv));
        assertEquals("张三", text(row(list, 1), R.id.item_contact_nameTv));
        assertEquals("3号", text(row(list, 2), R.id.item_contact_nameTv));

        // Row 1 is the friend remarked 张三. The card intent carries the friend as JSON in the
        // "info" extra, checked here by its userId field.
        row(list, 1).performClick();
        Intent card = next(main);
        assertEquals(UserCardActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getStringExtra("info").contains("\"userId\":" + zhang));
    }

    @Test
    public void addFriendByPhone() {
        // 7302 is registered first so it exists to be found; logging in as 7301 afterwards makes
        // that user the sender of the request.
        login("13900007302");
        login("13900007301");
        MainActivity main = contactTab();
        main.findViewById(R.id.contact_addImg).performClick();
        // The add button only records a start of SearchUserActivity, so the test builds that
        // screen from the recorded intent; the search result is turned into AddUserActivity the
        // same way.
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, next(main)).setup().get();
        ((EditText) search.findViewById(R.id.search_user_et)).setText("13900007302");
        search.findViewById(R.id.search_user_searchView).performClick();
        settle();
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, next(search)).setup().get();
        // The expected name is 用户 followed by the phone's last four digits, as the later tests
        // also expect for new users.
        assertEquals("用户7302", text(add.findViewById(android.R.id.content), R.id.add_user_nameTv));
        ((EditText) add.findViewById(R.id.add_user_et)).setText("It's me from the shop");
        add.findViewById(R.id.add_user_addTv).performClick();
        settle();
        // The screen finishing is the only sign checked here that the request succeeded.
        assertTrue(add.isFinishing());

        // The other user sees one new request on the contacts tab.
        login("13900007302");
        // The badge shows the number of pending requests in parentheses; a fresh contacts tab is
        // built for the other user.
        assertEquals("(1)", text(contactTab().findViewById(android.R.id.content), R.id.contact_new_friend_applyNumTv));
    }

    @Test
    public void handleFriendRequests() {
        long me = login("13900007402");
        login("13900007401");
        // The request is sent directly through IMHttpHelper, from 7401 to 7402's id, with the note
        // "hello", which the request row later shows as its remark.
        IMHttpHelper.getInstance().addFriend(me, "hello", ok());
        settle();

        login("13900007402");
        MainActivity main = contactTab();
        main.findViewById(R.id.contact_new_friend).performClick();
        FriendApplyActivity applies = Robolectric.buildActivity(FriendApplyActivity.class, next(main)).setup().get();
        settle();
        RecyclerView list = applies.findViewById(R.id.friend_apply_listView);
        // Row 0 is the only request, since 7402 had none before.
        View request = row(list, 0);
        assertEquals("用户7401", text(request, R.id.item_friend_apply_nameTv));
        assertEquals("hello", text(request, R.id.item_friend_apply_remarkTv));
        request.findViewById(R.id.item_friend_apply_agreeTv).performClick();
        settle();
        // After agreeing, the same row stays and its button text becomes 已同意; row() lays the list
        // out again so the rebound view is read.
        assertEquals("已同意", text(row(list, 0), R.id.item_friend_apply_agreeTv));

        // A fresh contacts tab reloads the friends, which now hold exactly the accepted requester.
        RecyclerView friends = contacts(contactTab());
        assertEquals(1, friends.getAdapter().getItemCount());
        assertEquals("用户7401", text(row(friends, 0), R.id.item_contact_nameTv));
    }

    @Test
    public void searchFriends() {
        // befriend leaves the test logged in as 7501, with 7502 and 7503 as friends.
        befriend("13900007501", "13900007502", "13900007503");
        MainActivity main = contactTab();
        main.findViewById(R.id.contact_searchImg).performClick();
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, next(main)).setup().get();
        EditText et = search.findViewById(R.id.search_user_et);
        RecyclerView list = search.findViewById(R.id.search_friend_listView);

        // The list filters as the text changes, with no search tap and no settle; of the two
        // friends only 用户7503 contains "7503".
        et.setText("7503");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent card = next(search);
        assertEquals(UserCardActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getStringExtra("info").contains("用户7503"));

        // A query that matches no friend empties the list and shows the no-result text.
        et.setText("nobody");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_friend_noResultTv).getVisibility());
    }

    @Test
    public void friendCardRemarkReportDelete() {
        // With one friend, row 0 is that friend.
        befriend("13900007601", "13900007602");
        MainActivity main = contactTab();
        row(contacts(main), 0).performClick();
        UserCardActivity card = Robolectric.buildActivity(UserCardActivity.class, next(main)).setup().get();

        // more() is called with a null view. Each call shows a menu dialog, and its rows are found
        // through the latest dialog.
        card.more(null);
        // Tapping the remark row shows the remark editor as a new dialog, so the latest dialog is
        // fetched again before typing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_modify_remark).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(com.belvitro.base.R.id.dialog_modify_remarkEt)).setText("Old friend");
        remark.findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        // Once the request settles, the card's name view shows the remark in place of the user
        // name.
        assertEquals("Old friend", text(card.findViewById(android.R.id.content), R.id.user_card_nameTv));

        card.more(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report).performClick();
        // The report start is read from the application's shadow, not from the card activity's
        // shadow.
        Intent report = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());

        card.more(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        // Deleting asks for a second confirmation; confirming finishes the card and leaves no
        // friends on a reloaded tab.
        ShadowDialog.getLatestDialog().findViewById(com.belvitro.base.R.id.dialog_confirmBtn).performClick();
        settle();
        assertTrue(card.isFinishing());
        assertEquals(0, contacts(contactTab()).getAdapter().getItemCount());
    }

    @Test
    public void pinyinComparatorOrder() {
        List<FriendInfo> friends = new ArrayList<>();
        // Worked order: by character code '#' (35) would come before '@' (64) and 'A' (65). The
        // expected list puts '#' after 'Z', so the comparator places '#' last and keeps '@' in
        // plain order ahead of the letters.
        for (String letters : Arrays.asList("Z", "#", "A", "@", "M")) {
            FriendInfo friend = new FriendInfo();
            friend.setLetters(letters);
            friends.add(friend);
        }
        Collections.sort(friends, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (FriendInfo friend : friends) {
            order.add(friend.getLetters());
        }
        assertEquals(Arrays.asList("@", "A", "M", "Z", "#"), order);
    }
}
