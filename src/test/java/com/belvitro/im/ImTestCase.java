package com.belvitro.im;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.im.FriendApplyInfo;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.testing.AppTestCase;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the chat and contact tests. Each test uses its own phone numbers, so the users it
 * makes (a password login registers a new number) start with no friends and no messages.
 */
public abstract class ImTestCase extends AppTestCase {

    private final List<Long> savedAccounts = new ArrayList<>();

    @Before
    public void rememberSavedAccounts() {
        for (AccountInfo account : ObjectBoxManager.getInstance().getAccountBox().getAll()) {
            savedAccounts.add(account.getUserId());
        }
    }

    /** Every login saves its account for switching; the many users made here are not kept. */
    @After
    public void forgetNewSavedAccounts() {
        for (AccountInfo account : ObjectBoxManager.getInstance().getAccountBox().getAll()) {
            if (!savedAccounts.contains(account.getUserId())) {
                ObjectBoxManager.getInstance().getAccountBox().remove(account.getUserId());
            }
        }
    }

    /** Logs in as the phone's user (registering it on first use) and returns the user id. */
    protected static long login(String phone) {
        loginAs(phone);
        return UserManager.getInstance().getUserId();
    }

    /**
     * Each of the others asks me to be friends and I agree, through the app's own requests; ends
     * logged in as me.
     */
    protected static void befriend(String me, String... others) {
        long myId = login(me);
        for (String other : others) {
            login(other);
            IMHttpHelper.getInstance().addFriend(myId, "", ok());
            settle();
        }
        login(me);
        final List<FriendApplyInfo> applies = new ArrayList<>();
        IMHttpHelper.getInstance().getFriendRequests(new RxSubscriber<ArrayList<FriendApplyInfo>>() {
            @Override
            public void onSucc(ArrayList<FriendApplyInfo> list) {
                applies.addAll(list);
            }

            @Override
            public void onErr(AppException e) {
                throw new AssertionError(e.getMessage());
            }
        });
        settle();
        for (FriendApplyInfo info : applies) {
            if (info.getStatus() == 0) {
                IMHttpHelper.getInstance().replyFriendRequest(info.getFriendApplyId(), 1, ok());
            }
        }
        settle();
    }

    protected static <T> RxSubscriber<T> ok() {
        return new RxSubscriber<T>() {
            @Override
            public void onSucc(T t) {
            }

            @Override
            public void onErr(AppException e) {
                throw new AssertionError(e.getMessage());
            }
        };
    }

    /** The row view at this position of a list that has been laid out. */
    protected static View row(RecyclerView list, int position) {
        int width = list.getResources().getDisplayMetrics().widthPixels;
        int height = list.getResources().getDisplayMetrics().heightPixels;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }
}
