/*
 * Profile page for a companion user, opened either with a serialized CompanionUserInfo or with a
 * bare user id. initView first shows whatever the passed info holds, then getCompanionDetail
 * fetches the full CompanionDetailInfo, refreshes the header and rebuilds the three tab fragments,
 * each given the detail as JSON. userId is the shared key for the follow button, whose state is
 * read from the local ObjectBoxManager store and written there only after the server call
 * succeeds. Booking checks login, work status and open shops, opens OrderParamsDialog, and on a
 * confirm response listing usable shops and users starts ConfirmOrderActivity.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.OrderContants;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.order.OrderCompanionId;
import com.belvitro.base.model.order.OrderConfirmInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.covenant.R;
import com.belvitro.covenant.fragment.CompanionPageGoodsFragment;
import com.belvitro.covenant.fragment.CompanionPageHomeFragment;
import com.belvitro.covenant.fragment.CompanionPageNewsFragment;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.CompanionDetailInfo;
import com.belvitro.covenant.widget.MoreDialog;
import com.belvitro.order.activity.ConfirmOrderActivity;
import com.belvitro.order.widget.OrderParamsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter registers this screen under this path, so the string must match the path used by callers
 * that route here.
 */
@Route(path = "/covenant/CompanionPageActivity")
public class CompanionPageActivity extends BaseActivity {

    private ImageView titleImg;
    private ImageView avatarImg;
    private TextView nameTv;
    private RatingBar ratingBar;
    private TextView numTv;
    private TextView followTv;

    private TabLayout tabLayout;

    private CompanionDetailInfo companionDetailInfo;

    /**
     * Tab fragments in tab order, so a list index equals a tab position; the list stays empty
     * until the detail request succeeds, and setTab ignores every position until then.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;

    private MoreDialog moreDialog;

    /**
     * Stays 0 when the intent carries neither usable info nor a userId extra, and every follow
     * action is skipped while it is not positive.
     */
    private long userId;

    public static void start(Context context, CompanionUserInfo companionUserInfo){
        Intent intent = new Intent(context, CompanionPageActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(companionUserInfo));
        context.startActivity(intent);
    }

    /**
     * Carries only the id under "userId"; initView falls back to this extra when no "info" JSON
     * can be parsed.
     */
    public static void start(Context context, long userId){
        Intent intent = new Intent(context, CompanionPageActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_companion_page);

        initView();
    }

    private void initView() {
        titleImg = findViewById(R.id.companion_page_titleImg);
        avatarImg = findViewById(R.id.companion_page_avatarImg);
        nameTv = findViewById(R.id.companion_page_nameTv);
        ratingBar = findViewById(R.id.companion_page_ratingBar);
        numTv = findViewById(R.id.companion_page_numTv);
        followTv = findViewById(R.id.companion_page_followTv);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            CompanionUserInfo companionUserInfo = ObjUtils.json2Obj(info, CompanionUserInfo.class);
            // bundle.getLong returns 0 when "userId" is absent, so a launch with neither extra
            // requests the detail for id 0 and leaves follow disabled.
            if (companionUserInfo == null || companionUserInfo.getResUserInfoSimple() == null) {
                userId = bundle.getLong("userId");
                getCompanionDetail(userId);
            } else {
                // The other branch assigns userId only after initUserInfo has run, so the
                // initFollowTv call inside initUserInfo still sees the old value; the button is
                // styled when the detail response calls initUserInfo again.
                getCompanionDetail(companionUserInfo.getResUserInfoSimple().getUserId());
                initUserInfo(companionUserInfo.getResUserInfoSimple());
                ratingBar.setSelectedNumber(companionUserInfo.getStar());
                // Runs after initUserInfo, so this order count replaces the one initUserInfo wrote
                // from the simple user info.
                numTv.setText("表演场次：" + companionUserInfo.getOrderNum());
                userId = companionUserInfo.getResUserInfoSimple().getUserId();
            }
        }
        // Runs even without extras. The first tab added becomes selected before the listener is
        // attached, so no setTab happens here; the first fragment appears when initFragment calls
        // setTab.
        initTabView();
    }

    private void initUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            nameTv.setText(userInfo.getRemark());
            ImageLoader.loadCircleImage(this, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
            ImageLoader.loadBlurImage(this, userInfo.getAvatar(), titleImg, R.drawable.default_avatar);
            numTv.setText("表演场次：" + userInfo.getOrderNum());
        }

        initFollowTv();
    }

    /**
     * The label and colors come from the local follow store, not from the server; with userId not
     * positive the button is left as it is.
     */
    private void initFollowTv() {
        if (userId > 0) {
            if (ObjectBoxManager.getInstance().isFollowCompnanion(userId)) {
                followTv.setText("已关注");
                followTv.setTextColor(ContextCompat.getColor(this, R.color.color_common_gray));
                followTv.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_gray_corner_8dp));
            } else {
                followTv.setText("+ 关注");
                followTv.setTextColor(ContextCompat.getColor(this, R.color.theme_red));
                followTv.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_red_corner_8dp));
            }
        }
    }

    private void initTabView() {
        tabLayout = findViewById(R.id.companion_page_tabLayout);
        String[] titles = {"主页", "动态", "货架"};
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(titles[i]);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * select() fires onTabSelected only when the tab was not already selected, so the explicit
     * setTab covers the other case; when both run, the second call does nothing because the
     * fragment is already current.
     */
    public void toTab(int position) {
        tabLayout.getTabAt(position).select();
        setTab(position);
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each keeps its view state across tab
     * switches; a fragment is added to the container only the first time it is shown.
     */
    private void setTab(int position) {
        if (position < fragments.size()) {
            Fragment fragment = fragments.get(position);
            if (fragment != currentFragment) {
                Fragment oldFragment = currentFragment;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (oldFragment != null) {
                    transaction.hide(oldFragment);
                }
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.companion_page_fl, fragment);
                }
                transaction.commit();
                currentFragment = fragment;
            }
        }
    }


    public void follow(View view) {
        if (userId > 0) {
            if (ObjectBoxManager.getInstance().isFollowCompnanion(userId)) {
                unFollowCompanion(userId);
            } else {
                followCompanion(userId);
            }
        }
    }

    /**
     * On success the detail is stored in companionDetailInfo, which the booking and QR-code
     * actions depend on. The header is refreshed, and the fragments are rebuilt from this detail.
     */
    private void getCompanionDetail(long userId) {
        showLoading();
        CovenantHttpHelper.getInstance().getCompanionDetail(userId, this, new RxSubscriber<CompanionDetailInfo>() {
            @Override
            public void onSucc(CompanionDetailInfo data) {
                companionDetailInfo = data;
                initUserInfo(data.getResSimpleUserInfo());
                ratingBar.setSelectedNumber(data.getStar());
                initFragment(data);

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
     * Removes every fragment already placed in the container, for example from an earlier load or
     * a restored state. currentFragment is cleared so setTab does not try to hide a removed
     * fragment. All three new fragments share one Bundle holding the detail JSON, and the
     * currently selected tab is then shown.
     */
    private void initFragment(CompanionDetailInfo data) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment old : getSupportFragmentManager().getFragments()) {
            if (old.getId() == R.id.companion_page_fl) {
                transaction.remove(old);
            }
        }
        transaction.commit();
        currentFragment = null;
        fragments.clear();
        Bundle bundle = new Bundle();
        bundle.putString("info", ObjUtils.obj2Json(data));
        fragments.add(new CompanionPageHomeFragment().addArguments(bundle));
        fragments.add(new CompanionPageNewsFragment().addArguments(bundle));
        fragments.add(new CompanionPageGoodsFragment().addArguments(bundle));
        setTab(tabLayout.getSelectedTabPosition());
    }

    /**
     * The local store is changed only after the server confirms, then initFollowTv restyles the
     * button; on error both stay unchanged.
     */
    private void followCompanion(long userId) {
        showLoading();
        HttpHelper.getInstance().followCompanion(userId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ObjectBoxManager.getInstance().followCompanion(userId);
                initFollowTv();

                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void unFollowCompanion(long userId) {
        showLoading();
        HttpHelper.getInstance().unFollowCompanion(userId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ObjectBoxManager.getInstance().unFollowCompanion(userId);
                initFollowTv();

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
     * 立即约拍
     * @param view
     */
    public void onImmediateContract(View view) {
        // Guests are sent to login before any detail checks; while the detail request is pending
        // or has failed, the method does nothing.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        if (companionDetailInfo != null) {
            if (companionDetailInfo.getWorkStatus() != OrderContants.BUSINESS_STATUS_ON) {
                toast("才艺表演节目还没上线喔");
                return;
            }
            if (companionDetailInfo.getAlreadyOpenROShopIds().isEmpty()) {
                toast("无开启接单的店铺");
                return;
            }

            // Builds the order target from the fetched detail; the companion's own user id becomes
            // the chat user id, and all shops reported as open are offered.
            OrderCompanionId orderCompanionId = new OrderCompanionId();
            CompanionUserInfo companionUserInfo = new CompanionUserInfo();
            companionUserInfo.setResUserInfoSimple(companionDetailInfo.getResSimpleUserInfo());
            companionUserInfo.setOrderNum(companionDetailInfo.getOrderNum());
            companionUserInfo.setStar(companionDetailInfo.getStar());
            orderCompanionId.setUserInfo(companionUserInfo);
            orderCompanionId.setChatUserId(companionDetailInfo.getResSimpleUserInfo().getUserId());
            orderCompanionId.setShopIds(companionDetailInfo.getAlreadyOpenROShopIds());
            orderConfirm(orderCompanionId);
        }
    }

    /**
     * The dialog is preselected with the open shop ids and a one-element list holding the
     * companion's user id.
     */
    private void orderConfirm(OrderCompanionId orderCompanionId){
        OrderParamsDialog orderParamsDialog = new OrderParamsDialog(this);
        List<Long> list = new ArrayList<>();
        list.add(orderCompanionId.getChatUserId());
        orderParamsDialog.setSelectedIds(orderCompanionId.getShopIds(), list);
        orderParamsDialog.setOnOrderParamChangeListener(new OrderParamsDialog.OnOrderParamChangeListener() {
            @Override
            public void onOrderConfirm(OrderReq req) {
                showLoading();
                OrderHttpHelper.getInstance().getOrderConfirm(req, new RxSubscriber<OrderConfirmInfo>() {
                    @Override
                    public void onSucc(OrderConfirmInfo data) {
                        // Both lists must be non-empty to go on. The shop ids are narrowed to the
                        // ones the server says can take the order. The dialog is dismissed only on
                        // this path, so on failure it stays open for the user to change the
                        // parameters.
                        if (!data.getCanROShopIdList().isEmpty() && !data.getCanROChatUserIdList().isEmpty()) {
                            List<OrderCompanionId> list = new ArrayList<>();
                            orderCompanionId.setShopIds(data.getCanROShopIdList());
                            list.add(orderCompanionId);
                            ConfirmOrderActivity.startByCompanion(CompanionPageActivity.this, list, req);
                            orderParamsDialog.dismiss();
                        } else {
                            toast("无可接单的店铺或" + ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user"));
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }
        });
        orderParamsDialog.show();
    }


    /**
     * The dialog and its listener are created on the first call and reused afterwards; the report
     * entry passes userId with type 4 to ReportActivity.
     */
    public void more(View view) {
        if (moreDialog == null) {
            moreDialog = new MoreDialog(this);
            moreDialog.setOnMoreListener(new MoreDialog.OnMoreListener() {
                @Override
                public void onQrCodeClicked() {
                    if (companionDetailInfo != null) {
                        ActivityRouter.toCompanionQRCodeActivity(companionDetailInfo.getResSimpleUserInfo());
                    }
                }

                @Override
                public void onReportClicked() {
                    ReportActivity.start(CompanionPageActivity.this, userId, 4);
                }
            });
        }
        moreDialog.show();
    }


}
