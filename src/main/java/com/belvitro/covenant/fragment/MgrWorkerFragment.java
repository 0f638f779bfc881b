/*
 * Shows the shop's workers and lets the owner add a worker, change a worker's remark or unbind a
 * worker. loadData takes the worker ids from the shop details. getWorkerUserInfos then fetches the
 * user records for those ids into workerUsers, the same list the adapter draws from, and
 * updateWorkerView redraws the list, the count title and the empty tip. Pull-to-refresh repeats
 * the fetch with the last ids it was given. Each row's "more" action opens a dialog that leads
 * either to a remark edit or to a confirmed unbind, and either one posts HOME_MY_SHOP_UPDATE_REQ
 * when the server accepts it.
 */
package com.belvitro.covenant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.event.HomeEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.ModifyRemarkDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.UserAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.AddWorkerPopupWindow;
import com.belvitro.covenant.widget.WorkerMoreDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

public class MgrWorkerFragment extends MgrBaseFragment implements View.OnClickListener {

    private View tipView;

    private TextView titleTv;

    private SmartRefreshLayout refreshLayout;

    private UserAdapter adapter;

    /**
     * Ids from the last loadData call; pull-to-refresh reuses them, so a refresh before any
     * loadData sees an empty list and just shows the empty tip.
     */
    private List<Long> workerIds = new ArrayList<>();
    /**
     * The adapter is handed this exact instance, so it is only ever cleared and refilled, never
     * reassigned; a new list would leave the adapter drawing stale rows.
     */
    private List<UserInfo> workerUsers = new ArrayList<>();

    private AddWorkerPopupWindow addWorkerPopupWindow;
    private WorkerMoreDialog moreDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_mgr_worker, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tipView = view.findViewById(R.id.shop_worker_emptyTipTv);
        titleTv = view.findViewById(R.id.shop_worker_titleTv);
        refreshLayout = view.findViewById(R.id.shop_worker_refreshLayout);
        RecyclerView listView = view.findViewById(R.id.shop_worker_listView);

        // The adapter shares workerUsers by reference, which is why updateWorkerView only needs
        // notifyDataSetChanged after the list is mutated.
        adapter = new UserAdapter(workerUsers);
        adapter.setOnMoreClickListener(new UserAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClicked(UserInfo userInfo) {
                showMoreDialog(userInfo);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner is closed at once rather than when the request returns, so
                // the request's outcome shows only through the list or a toast.
                refreshLayout.finishRefresh();
                getWorkerUserInfos(workerIds);
            }
        });

        titleTv.setSelected(true);
        view.findViewById(R.id.shop_worker_tipImg).setOnClickListener(this);
        view.findViewById(R.id.shop_worker_addWorkerImg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop_worker_addWorkerImg) {
            showAddPop(v);
        } else if (id == R.id.shop_worker_tipImg) {
            showConfirmDialog("店员权限",
                    "1、查看店铺订单。\n2、当日在店铺打卡后可对店铺当日订单进行管理，除订单核销的功能外。");
        }
    }

    @Override
    public void loadData(MyShopInfoDetail shopInfoDetail) {
        super.loadData(shopInfoDetail);
        // The reference is replaced rather than copied, so a later refresh fetches whatever id
        // list the latest shop details carried, including null.
        workerIds = shopInfoDetail.getWorkerUserIds();
        getWorkerUserInfos(workerIds);
    }

    /**
     * Called after every change to workerUsers so the list, the count in the title and the empty
     * tip stay in step; for example, 3 users give a title ending "(3)" and hide the tip.
     */
    private void updateWorkerView(){
        adapter.notifyDataSetChanged();
        titleTv.setText("店员列表(" + workerUsers.size() + ")");
        if (workerUsers.isEmpty()){
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.GONE);
        }
    }

    private void getWorkerUserInfos(List<Long> ids){
        // With no ids the list is cleared locally without a request, so removing the last worker
        // still empties the screen instead of keeping old rows.
        if (ids == null || ids.isEmpty()){
            workerUsers.clear();
            updateWorkerView();
            return;
        }

        HttpHelper.getInstance().getUserInfos(ids, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> data) {
                // On success the whole list is replaced with the server's answer, so rows whose
                // ids were dropped disappear; on error the current rows are left as they were.
                workerUsers.clear();
                workerUsers.addAll(data);
                updateWorkerView();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });
    }

    private void showAddPop(View view){
        // The popup is built once and reused, and its listener is set only at that time.
        if (addWorkerPopupWindow == null){
            addWorkerPopupWindow = new AddWorkerPopupWindow(getContext());
            addWorkerPopupWindow.setOnWorkerAddListener(new AddWorkerPopupWindow.OnWorkerAddListener() {
                @Override
                public void onByPhoneClicked() {
                    ActivityRouter.toSearchUserForWorker();
                }

                @Override
                public void onByQRCodeClicked() {
                     /*
                     * 发起扫描二维码
                     * */
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    ZxingConfig config = new ZxingConfig();
                    //不使用全屏扫描
                    config.setFullScreenScan(false);
                    // The scanner gets its config and an "addWorker" entrance tag as extras, so
                    // the capture screen can tell which flow launched it.
                    intent.putExtra("zxingConfig", config);
                    intent.putExtra("entrance", "addWorker");
                    startActivity(intent);
                }
            });
        }
        addWorkerPopupWindow.show(view);
    }

    private void showMoreDialog(UserInfo userInfo){
        // The dialog instance is reused, but the title and listener are set again on every call so
        // the captured userInfo always belongs to the row just tapped.
        if (moreDialog == null){
            moreDialog = new WorkerMoreDialog(getContext());
        }
        moreDialog.setTitleTv(userInfo.getRemark());
        moreDialog.setOnWorkerMoreListener(new WorkerMoreDialog.OnWorkerMoreListener() {
            @Override
            public void onModifyRemarkClicked() {
                modifyRemark(userInfo.getUserId());
            }

            @Override
            public void onUnbindClicked() {
                unbindWorker(userInfo.getUserId());
            }
        });
        moreDialog.show();
    }

    /**
     * Asks for confirmation first, and only the confirm button goes on to the delete request;
     * cancel does nothing.
     */
    private void unbindWorker(long id){
        showConfirmDialog("解除店员关系",
                "解除关系后该店员将无法查看店铺相关订单（含历史订单）",
                "解除", "取消", new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        deleteWorker(id);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

    private void deleteWorker(long id){
        showLoading();
        // This class does not remove the worker from workerIds or workerUsers. It only posts
        // HOME_MY_SHOP_UPDATE_REQ after success.
        CovenantHttpHelper.getInstance().deleteWorker(this, id, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast("解除成功");
                new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                //通知被解除的店员
                JointManager.getInstance().sendCmdMessage("ACTION_SHOPKEEPER_DELETE_WORKER", id + "");
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * A new remark dialog is created each time, and the entered text is passed straight to
     * modifyUserRemark.
     */
    private void modifyRemark(long id) {
        ModifyRemarkDialog dialog = new ModifyRemarkDialog(getContext());
        dialog.setDialogListener(new ModifyRemarkDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked(String remark) {
                modifyUserRemark(id, remark);
            }
        });
        dialog.show();
    }

    private void modifyUserRemark(long id, String remark){
        showLoading();
        HttpHelper.getInstance().setUserRemark(id, remark, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // The local store is updated only after the server accepts the remark, so a failed
                // request leaves the cached remark unchanged.
                ObjectBoxManager.getInstance().updateRemarkByUserId(id, remark);
                // The shop-update event asks for fresh shop details, which leads to the list being
                // rebuilt with the new remark.
                new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                toast("修改成功");
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
