package com.belvitro.im;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.im.FriendApplyInfo;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.testing.AppTestCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the chat and contact tests. Each test uses its own phone numbers, so the users it
 * makes (a password login registers a new number) start with no friends and no messages.
 */
public abstract class ImTestCase extends AppTestCase {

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
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }
}
