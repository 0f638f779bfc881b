/*
 * Lists the shops the user currently cooperates with, lets the user end a cooperation, and reloads
 * on user-info updates. The list is fetched when the view is created, again on pull-to-refresh
 * through loadData, and again when ACTION_USER_INFO_UPDATE arrives over EventBus. Tapping a row's
 * relieve button opens a confirm dialog, whose confirm action calls relieveCooperation. After the
 * server succeeds, that method updates the adapter, UserManager and other listeners. Each request
 * ends in onComplete calling loadComplete.
 */
package com.belvitro.companion.fragment;

import android.app.Activity;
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
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.ConfirmTwoContentDialog;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.companion.adapter.CompanionInCooperationShopAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.covenant.R;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanionInCooperationShopFragment extends BaseRefreshFragment implements MyOnClickListener<ShopBaseFeeInfo> {
    private RecyclerView mRecyclerView;
    private CompanionInCooperationShopAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.companion_fragment_in_cooperation_shop, null);
        initView(view);
        // The first fetch starts as soon as the view exists, and its result fills the adapter
        // asynchronously.
        cooperationShopList();
        return view;
    }

    private void initView(View view) {
        initRefreshLayout(view, false, true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The footer is hidden because the list is fetched whole and never paged (see loadData).
        view.findViewById(R.id.rl_footer_refresh).setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int space16 = ScreenUtils.dp2px(getContext(), 16);
        int space8 = ScreenUtils.dp2px(getContext(), 8);
        SpaceItemDecoration decoration = new SpaceItemDecoration(space16, space8, space16, space8);
        // The recycler view gets 8dp of padding at its top and bottom, in addition to the spacing
        // the item decoration adds around each row.
        mRecyclerView.setPadding(0, space8, 0, space8);
        mRecyclerView.addItemDecoration(decoration);
        // The adapter starts with no data until cooperationShopList succeeds.
        mAdapter = new CompanionInCooperationShopAdapter(null, this);
        mRecyclerView.setAdapter(mAdapter);
        initListener();
    }

    public void initListener() {

    }

    private void cooperationShopList() {
        CompanionHttpHelper.getInstance().shopCoopList(this, new RxSubscriber<List<ShopBaseFeeInfo>>() {
            @Override
            public void onSucc(List<ShopBaseFeeInfo> data) {
                mAdapter.setData(data, false);
            }

            @Override
            public void onErr(AppException e) {
                // A failed fetch goes to onLoadError, and the adapter keeps whatever it showed
                // before.
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadComplete();
            }
        });
    }

    @Override
    public void onClick(int resId, ShopBaseFeeInfo data) {
        if (resId == R.id.relieve_tv) {
            // The shop name for the message and the shop id for the request both come from
            // getResSimpleShop, so without it no dialog is shown.
            if (data == null || data.getResSimpleShop() == null) {
                return;
            }
            String title = getString(R.string.companion_termination_of_partnership);
            String message;
            String messageTwo = null;
            // The wording depends on how many rows the adapter reports. With 3 rows, the dialog
            // asks a plain confirmation. With 1 row, this is the last cooperation, so a stronger
            // question is shown plus a second line about the remaining margin.
            if (mAdapter.getItemCount() > 1) {
                message = String.format(getString(R.string.companion_whether_relieve_cooperation), data.getResSimpleShop().getShopName());
            } else {
                message = String.format(getString(R.string.companion_whether_continue_relieve_cooperation), data.getResSimpleShop().getShopName());
                messageTwo = getString(R.string.companion_reminder_remaining_margin);
            }
            String confirm = getString(R.string.relieve);
            String cancel = getString(R.string.cancel);
            ConfirmTwoContentDialog dialog = new ConfirmTwoContentDialog(getContext());
            ConfirmTwoContentDialog.CustomDialogListener listener = new ConfirmTwoContentDialog.CustomDialogListener() {

                @Override
                public void onConfirmClicked() {
                    Activity activity = getActivity();
                    // The request is skipped if the hosting activity is finishing or destroyed by
                    // the time confirm is pressed, because its callback toasts and updates the
                    // list.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        relieveCooperation(data);
                    }
                }

                @Override
                public void onCancelClicked() {

                }
            };
            dialog.setMessage(message)
                    .setMessageTwoTv(messageTwo)
                    .setConfirm(confirm)
                    .setCancel(cancel)
                    .setTitleTv(title)
                    .setDialogListener(listener);
            dialog.show();
        }
    }

    private void relieveCooperation(ShopBaseFeeInfo data) {
        if (data == null || data.getResSimpleShop() == null) {
            return;
        }
        // The loading indicator shown here is paired with loadComplete in this request's
        // onComplete.
        showLoading();
        // The shop is read once so that the request and the success callback use the same shop id.
        ShopInfo shopInfo = data.getResSimpleShop();
        CompanionHttpHelper.getInstance().relieveShopCoop(this, shopInfo.getShopId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String result) {
                // Removes the row locally instead of refetching the list. It then updates
                // UserManager and posts ACTION_COMPANION_RELIEVE_SHOP_COOPERATION with the shop id.
                mAdapter.relieve(data);
                toast(R.string.companion_termination_of_partnership_success);
                UserManager.getInstance().companionRelieveCooperation(shopInfo.getShopId());
                new CompanionEvent(CompanionEvent.ACTION_COMPANION_RELIEVE_SHOP_COOPERATION, shopInfo.getShopId()).post();
            }

            @Override
            public void onErr(AppException e) {
                // On failure, the error is logged and its message toasted, and the row stays in
                // the list.
                Logs.e(e);
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadComplete();
            }
        });
    }

    @Override
    public void loadData(boolean isMore) {
        // Only a refresh (isMore false) refetches. Load-more requests are ignored because the
        // whole list comes back in one call.
        if (!isMore) {
            cooperationShopList();
        }
    }

    @Override
    protected boolean isOnEventBus() {
        // Returning true registers this fragment with EventBus, which is what delivers
        // onUserEvent.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final UserEvent event) {
        if (event == null) {
            return;
        }
        // Events that arrive while the fragment is finishing are dropped, so no reload starts for
        // a view that is going away.
        if (isFinishing()) {
            return;
        }
        // ACTION_USER_INFO_UPDATE resets mPage to 1 and reloads the whole list.
        if (event.getAction() == UserEvent.ACTION_USER_INFO_UPDATE) {
            mPage = 1;
            cooperationShopList();
        }
    }
}
