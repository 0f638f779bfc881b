/*
 * Lists the shops the worker belongs to and lets the worker leave one through a menu dialog
 * followed by a confirmation. The list loads at creation, on pull-to-refresh (not on load-more)
 * and on user info or role events. An event caused by the fragment's own exit is skipped via
 * mIsSelf. After a successful exit the shop is removed from the adapter and from the user's cached
 * shops, and a command message carrying the shop owner's user id is sent.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.WorkerShopAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.WorkerShopMoreDialog;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkerShopFragment extends BaseRefreshFragment {

    private RecyclerView mRecyclerView;
    private WorkerShopAdapter adapter;
    /**
     * The same list instance goes to the adapter at construction; later loads replace it and pass
     * the new one through setData.
     */
    private List<ShopInfo> list = new ArrayList<>();
    // 自身退出店铺时置位，用于忽略随之产生的用户事件
    private boolean mIsSelf;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.covenant_fragment_worker_shop, null);

        initView(view);

        return view;
    }

    private void initView(View view) {

        initRefreshLayout(view, false, true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new WorkerShopAdapter(list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnShopMenuLitener(new WorkerShopAdapter.OnShopMenuLitener() {
            @Override
            public void onMoreClicked(ShopInfo shopInfo, int position) {
                onMoreMenuClicked(shopInfo, position);
            }

            // Today and history order clicks have no action here.
            @Override
            public void onOrderTodayClicked(long shopId) {

            }

            @Override
            public void onOrderHistoryClicked(long shopId) {

            }
        });

        // Only the first load shows the loading indicator; refreshes rely on the refresh layout.
        showLoading();
        getShopInfos();
    }

    private void getShopInfos() {
        List<Long> shopIds = UserManager.getInstance().getUserInfo().getWorkerShopIds();

        CovenantHttpHelper.getInstance().getShopInfoSimple(shopIds, new RxSubscriber<List<ShopInfo>>() {
            @Override
            public void onSucc(List<ShopInfo> data) {
                // The response list replaces the local list outright, so no old entries survive a
                // reload.
                list = data;
                adapter.setData(list, false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // loadComplete runs from onComplete, ending both the initial load and a
                // pull-to-refresh.
                loadComplete();
            }
        });
    }

    private void onMoreMenuClicked(ShopInfo shopInfo, int position) {
        WorkerShopMoreDialog dialog = new WorkerShopMoreDialog(getContext());
        dialog.setOnWorkerMoreListener(new WorkerShopMoreDialog.OnWorkerMoreListener() {
            @Override
            public void onUnbindClicked() {
                confirmExitShop(shopInfo, position);
            }
        });
        dialog.show();
    }

    /**
     * Only confirming leaves the shop; cancelling does nothing.
     */
    private void confirmExitShop(ShopInfo shopInfo, int position) {
        showConfirmDialog("退出店铺", "退出店铺后将无法查看该店铺相关订单（含历史订单）；是否继续退出？", "退出",
                "取消", new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        exitShop(shopInfo, position);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }


    private void exitShop(ShopInfo shopInfo, int position) {
        if (shopInfo == null) {
            return;
        }
        showLoading();

        CovenantHttpHelper.getInstance().exitShop(this, shopInfo.getShopId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // The row is removed by shop id, not by the passed position.
                adapter.remove(shopInfo.getShopId());

                // The flag is cleared right after removeWorkShop returns, so it only suppresses a
                // user event handled before that point.
                mIsSelf = true;
                UserManager.getInstance().removeWorkShop(shopInfo.getShopId());
                mIsSelf = false;

                //通知店主该店员已退出
                JointManager.getInstance().sendCmdMessage(
                        "ACTION_SHOPKEEPER_DELETE_WORKER", ""+shopInfo.getShopUserId());
            }

            // On failure the list stays unchanged and no message is shown; the loading dismissal
            // happens in onComplete.
            @Override
            public void onErr(AppException e) {

            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    @Override
    public void loadData(boolean isMore) {
        super.loadData(isMore);
        // The list is not paged, so load-more does nothing beyond the base handling.
        if (!isMore) {
            getShopInfos();
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event == null || isFinishing()) {
            return;
        }
        int action = event.getAction();
        if (action == UserEvent.ACTION_USER_INFO_UPDATE
                || action == UserEvent.ACTION_USER_ROLE_UPDATE) {

            // Swallows one event and clears the flag, so the next user update reloads the list.
            if(mIsSelf){
                mIsSelf = false;
            }else{
                getShopInfos();
            }

        }
    }
}
