/*
 * Lists friend requests: each load fetches them from the server, merges them with those stored
 * locally through FriendApplyManager, and gives the merged list to the adapter; pull-to-refresh
 * repeats the load. A successful load also resets the new-request counter. Tapping agree on a row
 * sends the acceptance, marks that row agreed, saves it locally, and tells the requester with a
 * command message.
 */
package com.belvitro.im.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.IMConstants;
import com.belvitro.base.db.FriendApplyManager;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.im.FriendApplyInfo;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.adapter.FriendApplyAdapter;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.im.manager.CanSendMessageUserManager;
import com.belvitro.im.manager.NewFriendApplyNumManager;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyActivity extends BaseActivity {

    private FriendApplyAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.im_activity_friend_apply);
        initView();
    }

    private void initView() {
        setTitleTv("好友申请");

        refreshLayout = findViewById(R.id.friend_apply_refreshLayout);
        RecyclerView listView = findViewById(R.id.friend_apply_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; rows appear after the first load returns.
        adapter = new FriendApplyAdapter(null);
        adapter.setOnMenuClickedListener(new FriendApplyAdapter.OnMenuClickedListener() {
            @Override
            public void onAgreeClicked(FriendApplyInfo info) {
                replyApply(info);
            }
        });
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFrendApply();
            }
        });
        // The first load runs on open without waiting for a pull.
        getFrendApply();
    }

    public void getFrendApply(){
        IMHttpHelper.getInstance().getFriendRequests(new RxSubscriber<ArrayList<FriendApplyInfo>>() {
            @Override
            public void onSucc(ArrayList<FriendApplyInfo> friendApplyInfos) {
                // mergeListAndSave combines the server list with everything stored and saves it;
                // its result is what the list shows.
                List<FriendApplyInfo> list = FriendApplyManager.mergeListAndSave(friendApplyInfos, FriendApplyManager.getAll());
                // Only the adapter update is skipped when finishing; the merge, save and counter
                // reset still happen.
                if(!isFinishing()) {
                    adapter.setNewData(list);
                }
                // Opening this list counts as reading it: the new-request counter is reset to 0
                // and CONTACT_NEW_FRIEND_APPLY_COUNT is posted with 0.
                NewFriendApplyNumManager.getInstance().setNewFriendNum(0);
                new IMEvent(IMEvent.CONTACT_NEW_FRIEND_APPLY_COUNT, 0).post();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Ends the pull-to-refresh animation, whether the load came from onCreate or from
                // a pull.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Only the agree reply is wired to the adapter; a null info is ignored.
     */
    public void replyApply(final FriendApplyInfo info){
        if(info == null) return;
        showLoading();
        IMHttpHelper.getInstance().replyFriendRequest(info.getFriendApplyId(), IMConstants.FRIEND_APPLY_REPLY_AGREE, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                // The row object passed in is changed in place to status 1 with the localized
                // agreed label, then redrawn and saved.
                info.setStatus(1);
                info.setStatusName(getString(R.string.order_agreed));
                if(!isFinishing() && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                FriendApplyManager.save(info);
                // The requester's id gets an ACTION_ARRGE_FRIEND_APPLY command message, and the
                // can-send list is refreshed so the new friend can be messaged.
                IMManager.getInstance().sendCmdMessage("ACTION_ARRGE_FRIEND_APPLY", ""+info.getSourceUserId());
                CanSendMessageUserManager.getInstance().getCanSendMessageUserIds();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Loading is dismissed in onComplete rather than in onSucc.
                dismissLoading();
            }
        });
    }
}
