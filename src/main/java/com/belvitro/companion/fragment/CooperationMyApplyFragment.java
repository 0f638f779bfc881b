/*
 * Lists the current user's cooperation applications in a refreshable, paged list. It first fetches
 * every application id and caches them in mApplyIdList, then requests details only for the ids of
 * the current page and hands them to the adapter. Load-more reuses the cached ids.
 * Pull-to-refresh, the application update and status-change events and the user-info event all
 * refetch the ids from page one. Cancel and remove events patch single rows instead of reloading.
 */
package com.belvitro.companion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.companion.CompanionApplyIds;
import com.belvitro.base.utils.Logs;
import com.belvitro.companion.activity.CooperationMyApplyActivity;
import com.belvitro.companion.adapter.CooperationShopApplyAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 合作商我的申请页面
 */
public class CooperationMyApplyFragment extends BaseRefreshFragment {

    private RecyclerView mRecyclerView;
    private CooperationShopApplyAdapter mAdapter;
    private List<Long> mApplyIdList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.companion_fragment_cooperation_my_apply, null);
        initView(view);
        // The loading indicator appears only when the host is CooperationMyApplyActivity; the
        // first id request is sent for any host.
        if (getActivity() instanceof CooperationMyApplyActivity) {
            showLoading();
        }
        cooperationShopApplyList();
        return view;
    }

    private void initView(View view) {
        initRefreshLayout(view, true, true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        int color = getResources().getColor(R.color.color_common_gray);
        view.findViewById(R.id.rl_header_refresh).setBackgroundColor(color);
        view.findViewById(R.id.rl_footer_refresh).setBackgroundColor(color);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list starts empty; rows arrive through setData once the first page of details loads.
        mAdapter = new CooperationShopApplyAdapter(null, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected boolean isOnEventBus() {
        // Returning true opts this fragment into event bus delivery, which the @Subscribe handlers
        // below rely on.
        return true;
    }

    private void cooperationShopApplyList() {
        CompanionHttpHelper.getInstance().cooperationShopApplyList(this, new RxSubscriber<CompanionApplyIds>() {
            @Override
            public void onSucc(CompanionApplyIds data) {
                List<Long> apply = null;
                if (data != null) {
                    apply = data.getApplyIdList();
                }
                // A null response clears the cache, so later load-more calls have no ids to page
                // through.
                mApplyIdList = apply;
                getApplyInfoList(apply);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    private void getApplyInfoList(List<Long> all) {
        // Details are fetched only for the ids that getPageIdList picks from the full list for the
        // adapter; if it picks none, the method returns before any request is sent.
        List<Long> page = getPageIdList(mAdapter, all);
        if (page == null || page.isEmpty()) {
            return;
        }
        CovenantHttpHelper.getInstance().getCompanionApplyDetails(this, page, new RxSubscriber<List<CompanionApplyInfo>>() {

            @Override
            public void onSucc(List<CompanionApplyInfo> data) {
                // mPage > 1 tells the adapter whether this result follows an earlier page or
                // starts the list again.
                mAdapter.setData(data, mPage > 1);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Ends the refresh or load-more state once the details request completes.
                loadComplete();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanionEvent(CompanionEvent event) {
        if (event == null || isFinishing()) {
            return;
        }
        int action = event.getAction();
        switch (action) {
            default:
                return;
            case CompanionEvent.ACTION_COOPERATION_SHOP_CANCEL_APPLY:
                // The event payload is the application id as a Long, unboxed here for cancelApply.
                cancelApply((Long) event.getData());
                return;
            case CompanionEvent.ACTION_COOPERATION_SHOP_REMOVE_APPLY:
                removeCooperationApply((Long) event.getData());
                return;
            case CompanionEvent.ACTION_COOPERATION_SHOP_APPLY_UPDATE:
            case CompanionEvent.ACTION_COOPERATION_SHOP_APPLY_STATUS_CHANGE:
                // Paging is reset before the ids are refetched, so the details restart at the
                // first page.
                mPage = 1;
                cooperationShopApplyList();
                return;
        }
    }

    /**
     * Refetches details for this one id and replaces its row through update, leaving the other
     * rows and the paging state alone; failures are only logged.
     */
    private void cancelApply(long id) {
        List<Long> list = new ArrayList<>();
        list.add(id);
        CovenantHttpHelper.getInstance().getCompanionApplyDetails(this, list, new RxSubscriber<List<CompanionApplyInfo>>() {
            @Override
            public void onSucc(List<CompanionApplyInfo> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                mAdapter.update(data.get(0));
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
            }
        });
    }

    private void removeCooperationApply(long applyId) {
        // Until the id list has loaded there is nothing to patch, so the adapter is left untouched
        // as well.
        if (mApplyIdList == null || mApplyIdList.isEmpty()) {
            return;
        }
        mAdapter.remove(applyId);
        int index = mApplyIdList.indexOf(applyId);
        if (index < 0) {
            return;
        }
        mApplyIdList.add(index, 0L);// 占位，保持后续分页的位置不变
        // applyId is boxed here, so this is remove(Object), which drops the first equal id; that
        // id now sits just after the placeholder. Example: removing 7 from [5, 7, 9] gives index
        // 1, then [5, 0, 7, 9], then [5, 0, 9], still three long.
        mApplyIdList.remove(applyId);
    }

    @Override
    public void loadData(boolean isLoadMore) {
        // Load-more pages through the cached ids, while a refresh refetches the id list itself.
        if (isLoadMore) {
            getApplyInfoList(mApplyIdList);
        } else {
            cooperationShopApplyList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event == null || isFinishing()) {
            return;
        }
        int action = event.getAction();
        // ACTION_USER_INFO_UPDATE restarts from page one, the same as
        // ACTION_COOPERATION_SHOP_APPLY_UPDATE and ACTION_COOPERATION_SHOP_APPLY_STATUS_CHANGE.
        if (action == UserEvent.ACTION_USER_INFO_UPDATE) {
            mPage = 1;
            cooperationShopApplyList();
        }
    }
}
