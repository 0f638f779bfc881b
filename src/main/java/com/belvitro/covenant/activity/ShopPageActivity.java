/*
 * Shows one shop's page. The page has a header with the shop's name, icon, rating, order count,
 * category and follow state, and four tab fragments (home, products, posts, companions) that swap
 * inside one container. The launching intent carries either a JSON-encoded shop detail or only a
 * shop id. initView either renders that detail directly or fetches the full detail from the
 * server, and the tab fragments are built only once data is in hand. The follow, contract and
 * more-menu actions all read the shared shopInfoDetail and myShopInfoDetail fields, which are
 * filled from the intent or replaced by the server result.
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
import androidx.fragment.app.FragmentManager;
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
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.model.order.OrderConfirmInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.companion.activity.CompanionCooperationApplyActivity;
import com.belvitro.covenant.R;
import com.belvitro.covenant.fragment.ShopPageCompanionsFragment;
import com.belvitro.covenant.fragment.ShopPageGoodsFragment;
import com.belvitro.covenant.fragment.ShopPageHomeFragment;
import com.belvitro.covenant.fragment.ShopPageNewsFragment;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.MoreDialog;
import com.belvitro.order.activity.ConfirmOrderActivity;
import com.belvitro.order.widget.OrderParamsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under a router path, so it can also be opened by path. The static start methods build
 * explicit intents carrying the extras that initView reads.
 */
@Route(path = "/covenant/ShopPageActivity")
public class ShopPageActivity extends BaseActivity {

    private TabLayout tabLayout;
    private TextView typeTv;
    private ImageView titleImg;
    private ImageView avatarImg;
    private TextView nameTv;
    private RatingBar ratingBar;
    private TextView numTv;
    private TextView followTv;
    /**
     * Defaults to true. It is only forwarded to the fragments through their arguments and is not
     * used by this screen's own views.
     */
    private boolean isShowBtn = true;

    private Fragment currentFragment;

    /**
     * The detail on display. It is parsed from the intent JSON and replaced by the server result's
     * resShop in getShopDetail.
     */
    private ShopInfoDetail shopInfoDetail;
    /**
     * Either the full server detail or, in the wait-receive case, a local wrapper around
     * shopInfoDetail. While it is null, the order and more-menu actions stop early.
     */
    private MyShopInfoDetail myShopInfoDetail;
    /**
     * Holds the tab fragments in the same order as the tab titles, so a tab position indexes this
     * list directly. It stays empty until initFragment runs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * When true, the contract action opens a cooperation application instead of the ordering flow.
     */
    private boolean mIsCompanionIn;
    /**
     * When true, follow and contract are refused with a toast, and the shop is shown from intent
     * data without a server fetch.
     */
    private boolean mIsWaitReceive;
    /**
     * Created on the first call to more() and reused afterwards.
     */
    private MoreDialog moreDialog;

    public static void start(Context context, ShopInfoDetail shopInfoDetail) {
        start(context, shopInfoDetail, false);
    }

    /**
     * Passes false as isCompanionIn, so this entry always leads to the normal ordering flow.
     */
    public static void start(Context context, ShopInfoDetail shopInfoDetail, boolean isWaitReceive) {
        start(context, shopInfoDetail, false, isWaitReceive);
    }

    /**
     * Launches by id only. No info extra is set, so initView has no detail to parse and fetches by
     * this id; isWaitReceive is absent and reads as false.
     */
    public static void start(Context context, long shopId, boolean isShowBtn) {
        Intent intent = new Intent(context, ShopPageActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("isCompanionIn", false);
        intent.putExtra("isShowBtn", isShowBtn);
        context.startActivity(intent);
    }

    /**
     * The detail travels as JSON in the info extra and is parsed back in initView.
     */
    public static void start(Context context, ShopInfoDetail shopInfoDetail, boolean isCompanionIn, boolean isWaitReceive) {
        Intent intent = new Intent(context, ShopPageActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(shopInfoDetail));
        intent.putExtra("isCompanionIn", isCompanionIn);
        intent.putExtra("isWaitReceive", isWaitReceive);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_shop_page);
        initView();
    }


    /**
     * 初始化界面资源
     */
    private void initView() {
        typeTv = findViewById(R.id.shop_page_typeTv);
        titleImg = findViewById(R.id.shop_page_titleImg);
        avatarImg = findViewById(R.id.shop_page_avatarImg);
        nameTv = findViewById(R.id.shop_page_nameTv);
        ratingBar = findViewById(R.id.shop_page_ratingBar);
        numTv = findViewById(R.id.shop_page_numTv);
        followTv = findViewById(R.id.shop_page_followTv);
        initTabView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These defaults mean a launch without the extras runs in normal mode: buttons shown,
            // not companion, not wait-receive.
            isShowBtn = bundle.getBoolean("isShowBtn", true);
            String info = bundle.getString("info");
            shopInfoDetail = ObjUtils.json2Obj(info, ShopInfoDetail.class);
            mIsCompanionIn = bundle.getBoolean("isCompanionIn", false);
            mIsWaitReceive = bundle.getBoolean("isWaitReceive", false);
            // Renders whatever the intent carried before any network response arrives. It does
            // nothing when the detail or its simple shop is missing.
            initShopView();
            // No usable detail, as after start(context, shopId, isShowBtn), so the shop is fetched
            // by the shopId extra, which reads as 0 when absent.
            if (shopInfoDetail == null || shopInfoDetail.getResSimpleShop() == null) {
                long shopId = bundle.getLong("shopId");
                getShopDetail(shopId);
            } else {
                // Wait-receive shops are built locally from the intent data, with no fetch.
                if (mIsWaitReceive) {
                    myShopInfoDetail = new MyShopInfoDetail();
                    myShopInfoDetail.setResShop(shopInfoDetail);
                    // When the detail has neither front nor in-shop photos, the last post's
                    // pictures become the front pictures. This must run before initFragment,
                    // because initFragment snapshots the detail into JSON.
                    if ((shopInfoDetail.getShopFrontPicList() == null || shopInfoDetail.getShopFrontPicList().isEmpty()) && (shopInfoDetail.getShopInEnvPicList() == null || shopInfoDetail.getShopInEnvPicList().isEmpty()) &&
                            shopInfoDetail.getLastShopPostInfo() != null && shopInfoDetail.getLastShopPostInfo().getPicUrlList() != null) {
                        shopInfoDetail.setShopFrontPicList(shopInfoDetail.getLastShopPostInfo().getPicUrlList());
                    }
                    initShopView();
                    initFragment(myShopInfoDetail);
                } else {
                    // Here the intent data serves only as a preview. The full detail is fetched by
                    // its shop id and replaces it.
                    getShopDetail(shopInfoDetail.getResSimpleShop().getShopId());
                }
            }
        }
    }

    private void initShopView() {
        if (shopInfoDetail != null) {
            ShopInfo shopInfo = shopInfoDetail.getResSimpleShop();
            if (shopInfo != null) {
                nameTv.setText(shopInfo.getShopName());
                ImageLoader.loadCornerImage(this, shopInfo.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
                ratingBar.setSelectedNumber(shopInfo.getStar());
                numTv.setText("接单数：" + shopInfoDetail.getOrderNum());
                // The same icon, blurred, serves as the header background.
                ImageLoader.loadBlurImage(this, shopInfo.getShopIcon(), titleImg, R.drawable.default_shop_corner);
                // The category name comes from the cached config by id. An empty result hides the
                // label instead of showing an empty tag.
                String typeName = ConfigManager.getInstance().getCategoryName(shopInfo.getCategoryId());
                if (StringUtils.isNotEmpty(typeName)) {
                    typeTv.setText(typeName);
                    typeTv.setVisibility(View.VISIBLE);
                } else {
                    typeTv.setVisibility(View.GONE);
                }
                initFollowTv();
            }
        }
    }

    private void initFollowTv() {
        if (shopInfoDetail != null && shopInfoDetail.getResSimpleShop() != null) {
            // The button reflects the locally stored follow set rather than a server query.
            // followShop and unFollowShop update that set only after a successful request.
            boolean isFollowed = ObjectBoxManager.getInstance().isFollowShop(shopInfoDetail.getResSimpleShop().getShopId());
            if (isFollowed) {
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
        tabLayout = findViewById(R.id.shop_page_tabLayout);
        // The title order must match the order in which initFragment adds the fragments, since
        // positions index that list.
        String[] titles = new String[]{"主页","出品","动态","才艺师"};
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(titles[i]);
            tabLayout.addTab(tab);
        }
        // Only a change of selection switches fragments; reselecting the current tab does nothing.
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

    public void toTab(int position) {
        // select() fires onTabSelected only when the selection changes, so the explicit setTab
        // covers an already-selected tab. A repeated call for the same fragment is skipped by the
        // currentFragment check.
        tabLayout.getTabAt(position).select();
        setTab(position);
    }

    public void setTab(int position) {
        // Positions beyond the list are ignored, which includes every tab tapped before
        // initFragment has filled it.
        if (position < fragments.size()) {
            Fragment fragment = fragments.get(position);
            if (fragment != currentFragment) {
                Fragment oldFragment = currentFragment;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Fragments are hidden and shown rather than replaced, so each tab keeps its view
                // and state after its first visit, which adds it to the container.
                if (oldFragment != null) {
                    transaction.hide(oldFragment);
                }
                if (fragment.isAdded()){
                    transaction.show(fragment);
                }else {
                    transaction.add(R.id.shop_page_fl, fragment);
                }
                // This can run through initFragment from a network callback after the activity's
                // state has been saved, so the commit allows state loss.
                transaction.commitAllowingStateLoss();
                currentFragment = fragment;
            }
        }
    }

    public void follow(View view) {
        // The local follow set decides the direction: a followed shop is unfollowed, any other
        // shop is followed.
        if (mIsWaitReceive) {
            toast(R.string.covenant_shop_not_open_service);
            return;
        }
        if (shopInfoDetail != null && shopInfoDetail.getResSimpleShop() != null) {
            long shopId = shopInfoDetail.getResSimpleShop().getShopId();
            boolean isFollowed = ObjectBoxManager.getInstance().isFollowShop(shopId);
            if (isFollowed) {
                unFollowShop(shopId);
            } else {
                followShop(shopId);
            }
        }
    }

    /**
     * 获取店铺信息
     *
     * @param shopId
     */
    private void getShopDetail(long shopId) {
        // On success, both detail fields are replaced, the header is redrawn and the tabs are
        // rebuilt. On error, only a toast appears; the header keeps any intent data and no tab
        // fragments are created.
        showLoading();
        CovenantHttpHelper.getInstance().getShopDetailById(this, shopId, new RxSubscriber<MyShopInfoDetail>() {
            @Override
            public void onSucc(MyShopInfoDetail data) {
                myShopInfoDetail = data;
                shopInfoDetail = myShopInfoDetail.getResShop();
                initShopView();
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
     * 初始化fragment
     *
     * @param data
     */
    private void initFragment(MyShopInfoDetail data) {
        // Every fragment gets the same Bundle, holding a JSON snapshot of the data. Later changes
        // to myShopInfoDetail do not reach them. Tab fragments restored with a recreated screen
        // are removed first.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment old : getSupportFragmentManager().getFragments()) {
            if (old.getId() == R.id.shop_page_fl) {
                transaction.remove(old);
            }
        }
        transaction.commitAllowingStateLoss();
        // Clearing currentFragment makes the next setTab add the new fragment even when the tab
        // position is unchanged.
        currentFragment = null;
        fragments.clear();
        Bundle bundle = new Bundle();
        bundle.putString("info", ObjUtils.obj2Json(data));
        bundle.putBoolean("isCompanionIn", mIsCompanionIn);
        bundle.putBoolean("isWaitReceive", mIsWaitReceive);
        bundle.putBoolean("isShowBtn", isShowBtn);
        fragments.add(new ShopPageHomeFragment().addArguments(bundle));
        fragments.add(new ShopPageGoodsFragment().addArguments(bundle));
        fragments.add(new ShopPageNewsFragment().addArguments(bundle));
        fragments.add(new ShopPageCompanionsFragment().addArguments(bundle));
        // Shows the fragment for whichever tab is selected now, so a tab picked while data was
        // loading is respected.
        setTab(tabLayout.getSelectedTabPosition());
    }

    public void onImmediateContract(View view) {
        // The checks run in order: login first, then wait-receive, then either the companion
        // branch or the order branch.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        if (mIsWaitReceive) {
            toast(R.string.covenant_shop_not_open_service);
            return;
        }
        if (shopInfoDetail != null && shopInfoDetail.getResSimpleShop() != null) {
            if (mIsCompanionIn) {
                CompanionCooperationApplyActivity.start(ShopPageActivity.this, shopInfoDetail.getResSimpleShop().getShopId());
            } else {
                OrderShopId orderShopId = new OrderShopId();
                ShopInfo shopInfo = shopInfoDetail.getResSimpleShop();
                // Ordering requires the shop's business status to be on.
                if (shopInfoDetail.getBussinessStatus() != OrderContants.BUSINESS_STATUS_ON) {
                    toast("店铺未开启接单");
                    return;
                }
                // Needs at least one chat user with an open cooperation. These users become the
                // selectable users in the order dialog.
                if(myShopInfoDetail == null || myShopInfoDetail.getAlreadyOpenROCoopChatUserIds().isEmpty()){
                    toast("店铺中无可接单的" + ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user"));
                    return;
                }
                orderShopId.setShopInfo(shopInfo);
                orderShopId.setShopId(shopInfo.getShopId());
                if (null != myShopInfoDetail) {
                    orderShopId.setChatUserIds(myShopInfoDetail.getAlreadyOpenROCoopChatUserIds());
                }
                orderConfirm(orderShopId);
            }

        }
    }

    private void orderConfirm(OrderShopId orderShopId) {
        // The dialog is seeded with this single shop and its chat users. The confirmed request
        // goes to the server, which returns the shop ids and chat users able to take it.
        OrderParamsDialog orderParamsDialog = new OrderParamsDialog(this);
        List<Long> list = new ArrayList<>();
        list.add(orderShopId.getShopId());
        orderParamsDialog.setSelectedIds(list, orderShopId.getChatUserIds());
        orderParamsDialog.setOnOrderParamChangeListener(new OrderParamsDialog.OnOrderParamChangeListener() {
            @Override
            public void onOrderConfirm(OrderReq req) {

                showLoading();
                OrderHttpHelper.getInstance().getOrderConfirm(req, new RxSubscriber<OrderConfirmInfo>() {
                    @Override
                    public void onSucc(OrderConfirmInfo data) {
                        // Proceeds only when both returned lists are non-empty, and then narrows
                        // the shop's chat users to those the server allowed. On refusal the dialog
                        // stays open so the parameters can be changed.
                        if (!data.getCanROShopIdList().isEmpty() && !data.getCanROChatUserIdList().isEmpty()) {
                            List<OrderShopId> list = new ArrayList<>();
                            orderShopId.setChatUserIds(data.getCanROChatUserIdList());
                            list.add(orderShopId);
                            ConfirmOrderActivity.startByShop(ShopPageActivity.this, list, req);
                            orderParamsDialog.dismiss();
                        } else {
                            toast("无可接单的店铺或" + ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user"));
                        }
                        dismissLoading();

                    }

                    @Override
                    public void onErr(AppException e) {
                        ShopPageActivity.this.toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }
        });
        orderParamsDialog.show();
    }

    private void followShop(long shopId) {
        showLoading();
        HttpHelper.getInstance().followShop(shopId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // The follow is stored locally only after the server accepts it, so a failed
                // request leaves the button as it was.
                ObjectBoxManager.getInstance().followShop(shopId);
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

    private void unFollowShop(long shopId) {
        showLoading();
        HttpHelper.getInstance().unFollowShop(shopId, this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // As with following, the local record is removed only after server success, then
                // the button is refreshed from it.
                ObjectBoxManager.getInstance().unFollowShop(shopId);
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
     * 更多
     * @param view
     */
    public void more(View view) {
        // Both menu actions require myShopInfoDetail and do nothing before it has been loaded.
        if (moreDialog == null) {
            moreDialog = new MoreDialog(this);
            moreDialog.setOnMoreListener(new MoreDialog.OnMoreListener() {
                @Override
                public void onQrCodeClicked() {
                    if(myShopInfoDetail != null){
                        ActivityRouter.toShopQRCodeActivity(myShopInfoDetail.getResShop().getResSimpleShop());
                    }
                }

                @Override
                public void onReportClicked() {
                    if(myShopInfoDetail != null){
                        ReportActivity.start(ShopPageActivity.this, myShopInfoDetail.getResShop().getResSimpleShop().getShopId(), 5);
                    }
                }
            });
        }
        moreDialog.show();
    }
}
