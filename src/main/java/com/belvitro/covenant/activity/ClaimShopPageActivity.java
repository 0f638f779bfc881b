/*
 * Shows one shop's public page with a blurred header, icon, name, address, distance, a swipeable
 * photo pager with dot indicators and a comment list, plus buttons to navigate, call, chat, or
 * apply as a companion or a shop. Shop data comes either as a JSON "info" extra, which is parsed
 * and shown at once, or as a "shopId" extra that triggers a server fetch. Both paths set
 * shopInfoDetail and then call initShopView, which also builds the photo pager. The navigate, call
 * and chat handlers return early while shopInfoDetail is null. The companion apply lookup is
 * cached after its first successful fetch.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.companion.CompanionApplyIds;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.utils.CallUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.NaviUtil;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.companion.activity.CompanionPublicityBeforeEntryActivity;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.ClaimShopCommentAdapter;
import com.belvitro.covenant.adapter.ImagePagerAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

public class ClaimShopPageActivity extends BaseActivity {

    private ImageView titleImg;
    private ImageView avatarImg;
    private TextView nameTv;
    private LinearLayout imgIndexLl;
    private ViewPager viewPager;
    private TextView addrTv;
    private TextView distanceTv;

    /**
     * The shop being shown, or null until it is parsed from the intent or loaded by getShopDetail.
     */
    private ShopInfoDetail shopInfoDetail;
    /**
     * Wrapper around shopInfoDetail, set on both load paths.
     */
    private MyShopInfoDetail myShopInfoDetail;
    /**
     * Created on the first toCall and reused for later calls.
     */
    private RxPermissions mRxPermissions;
    private LinearLayout mCommentTitleLl;
    private TextView mCompanionWantPartTimeTv;
    private TextView mBusinessNotShopSettlementTv;

    private RecyclerView mCommentRv;
    private ClaimShopCommentAdapter mClaimShopCommentAdapter;

    /**
     * Cached result of the companion apply-id request; it is only meaningful when
     * mIsGetCompanionApplyIds is true.
     */
    private CompanionApplyIds mCompanionApplyIds;
    /**
     * Set only after a successful fetch, so a failed request is retried on the next tap.
     */
    private boolean mIsGetCompanionApplyIds;

    /**
     * Puts only the id, so initView takes the fetch branch because no usable "info" detail is
     * present.
     */
    public static void start(Context context, long shopId) {
        Intent starter = new Intent(context, ClaimShopPageActivity.class);
        starter.putExtra("shopId", shopId);
        context.startActivity(starter);
    }

    /**
     * Serializes the detail to JSON so the page can render it without a network request.
     */
    public static void start(Context context, ShopInfoDetail shopInfo) {
        Intent starter = new Intent(context, ClaimShopPageActivity.class);
        starter.putExtra("info", ObjUtils.obj2Json(shopInfo));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_claim_shop_page);

        // Runs after setContentView because initView looks up views from the inflated layout.
        initView();
    }

    private void initView() {
        titleImg = (ImageView) findViewById(R.id.shop_page_titleImg);
        avatarImg = (ImageView) findViewById(R.id.shop_page_avatarImg);
        nameTv = (TextView) findViewById(R.id.shop_page_nameTv);
        imgIndexLl = (LinearLayout) findViewById(R.id.shop_page_imgIndexLl);
        viewPager = (ViewPager) findViewById(R.id.shop_page_imgViewPager);
        addrTv = (TextView) findViewById(R.id.shop_page_addrTv);
        distanceTv = (TextView) findViewById(R.id.shop_page_distanceTv);
        mCommentTitleLl = (LinearLayout) findViewById(R.id.comment_title_ll);
        mCommentRv = (RecyclerView) findViewById(R.id.comment_rv);
        mCompanionWantPartTimeTv = (TextView) findViewById(R.id.companion_want_part_time_tv);
        mBusinessNotShopSettlementTv = (TextView) findViewById(R.id.business_not_shop_settlement_tv);

        // Html.fromHtml renders any markup held in these string resources.
        mCompanionWantPartTimeTv.setText(Html.fromHtml(getString(R.string.mine_business_companion_you_want_to_part_time)));
        mBusinessNotShopSettlementTv.setText(Html.fromHtml(getString(R.string.mine_business_you_not_shop_settlement)));
        // Must run before the bundle branch, because initShopView calls setData on the adapter
        // created here.
        initCommentView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            shopInfoDetail = ObjUtils.json2Obj(info, ShopInfoDetail.class);
            // A detail that fails to parse, or has no simple shop, falls back to fetching by id.
            if (shopInfoDetail != null && shopInfoDetail.getResSimpleShop() != null) {
                // 原始信息，包括评论
                myShopInfoDetail = new MyShopInfoDetail();
                myShopInfoDetail.setResShop(shopInfoDetail);
                // 没有门店图片时，使用最新动态的图片
                if ((shopInfoDetail.getShopFrontPicList() == null
                        || shopInfoDetail.getShopFrontPicList().isEmpty())
                        && (shopInfoDetail.getShopInEnvPicList() == null
                        || shopInfoDetail.getShopInEnvPicList().isEmpty())
                        && shopInfoDetail.getLastShopPostInfo() != null
                        && shopInfoDetail.getLastShopPostInfo().getPicUrlList() != null) {
                    // initImgView concatenates the front and environment lists, so filling only
                    // the front list is enough to give the pager pictures.
                    shopInfoDetail.setShopFrontPicList(shopInfoDetail.getLastShopPostInfo().getPicUrlList());
                }
                initShopView();
            } else {
                // getLong returns 0 when the "shopId" extra is absent, so 0 is then passed to the
                // request.
                long shopId = bundle.getLong("shopId");
                getShopDetail(shopId);
            }
        }
    }

    private void initCommentView() {
        mCommentRv.setLayoutManager(new LinearLayoutManager(this));
        // Disabling nested scrolling and focus lets the list scroll with the outer page and keeps
        // it from taking focus.
        mCommentRv.setNestedScrollingEnabled(false);
        mCommentRv.setFocusable(false);
        // Starts with no data; initShopView fills it once the shop is known.
        mClaimShopCommentAdapter = new ClaimShopCommentAdapter(null);
        mCommentRv.setAdapter(mClaimShopCommentAdapter);
    }

    private void initShopView() {
        if (shopInfoDetail != null) {
            ShopInfo shopInfo = shopInfoDetail.getResSimpleShop();
            if (shopInfo != null) {
                nameTv.setText(shopInfo.getShopName());

                ImageLoader.loadCornerImage(this, shopInfo.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
                ImageLoader.loadBlurImage(this, shopInfo.getShopIcon(), titleImg, R.drawable.default_shop_corner);
                addrTv.setText(shopInfo.getAddressDetail());

                // Distance is shown only when both coordinates are nonzero. For example, lat 0
                // with lng 120 hides the view.
                if (shopInfo.getLat() != 0 && shopInfo.getLng() != 0) {
                    String distance = StringUtils.getDistance(shopInfo.getLat(), shopInfo.getLng());
                    if (distance == null) {
                        // Turns a null result into an empty string so the formatted text does not
                        // contain "null".
                        distance = "";
                    }
                    distanceTv.setText(String.format(getString(R.string.order_distance_you), distance));
                    distanceTv.setVisibility(View.VISIBLE);
                } else {
                    distanceTv.setVisibility(View.GONE);
                }
            }

            mClaimShopCommentAdapter.setData(shopInfoDetail.getCommentList(), false);
            // The comment title and list are hidden together when setData leaves the adapter
            // empty.
            if (mClaimShopCommentAdapter.getItemCount() > 0) {
                mCommentTitleLl.setVisibility(View.VISIBLE);
                mCommentRv.setVisibility(View.VISIBLE);
            } else {
                mCommentTitleLl.setVisibility(View.GONE);
                mCommentRv.setVisibility(View.GONE);
            }
        }
        // Called even when shopInfoDetail is null; initImgView returns early itself in that case.
        initImgView();
    }

    private void getShopDetail(long shopId) {
        showLoading();
        CovenantHttpHelper.getInstance().getShopDetailById(this, shopId, new RxSubscriber<MyShopInfoDetail>() {
            @Override
            public void onSucc(MyShopInfoDetail myShopInfoDetail) {
                // Replaces both fields with the server copy before rendering, and the loader is
                // dismissed after the views are filled.
                ClaimShopPageActivity.this.myShopInfoDetail = myShopInfoDetail;
                shopInfoDetail = myShopInfoDetail.getResShop();
                initShopView();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                // On failure the page keeps its empty views and only shows the error message.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void initImgView() {
        if (shopInfoDetail == null) {
            return;
        }
        // Front pictures come before environment pictures. For example, 2 front and 3 environment
        // pictures give 5 pages and 5 dots.
        List<String> pics = new ArrayList<>();
        if (shopInfoDetail.getShopFrontPicList() != null) {
            pics.addAll(shopInfoDetail.getShopFrontPicList());
        }
        if (shopInfoDetail.getShopInEnvPicList() != null) {
            pics.addAll(shopInfoDetail.getShopInEnvPicList());
        }

        if (pics.isEmpty()) {
            return;
        }
        // Each picture gets one ImageView for the pager and one 8dp dot with 2dp side margins in
        // imgIndexLl, so dot i matches page i.
        List<ImageView> imageViews = new ArrayList<>();
        for (String pic : pics) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            View view = getLayoutInflater().inflate(R.layout.covenant_layout_circle, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(this, 8), ScreenUtils.dp2px(this, 8));
            params.leftMargin = ScreenUtils.dp2px(this, 2);
            params.rightMargin = ScreenUtils.dp2px(this, 2);
            imgIndexLl.addView(view, params);
        }
        // The views and URLs are passed in the same order, which keeps page and dot indexes
        // aligned.
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(imageViews, pics, this, false);
        viewPager.setAdapter(imagePagerAdapter);

        // Highlights the first dot at start, and the listener moves the highlight on each page
        // change.
        initImgIndex(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                initImgIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A position at or beyond the dot count leaves every dot unchanged; otherwise the selected dot
     * turns red and the rest turn white.
     */
    private void initImgIndex(int position) {
        if (imgIndexLl.getChildCount() > position) {
            for (int i = 0; i < imgIndexLl.getChildCount(); i++) {
                if (position == i) {
                    imgIndexLl.getChildAt(i).setBackground(ContextCompat.getDrawable(this, R.drawable.circle_red));
                } else {
                    imgIndexLl.getChildAt(i).setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white));
                }
            }
        }
    }

    public void toNavi(View view) {
        if (shopInfoDetail == null || shopInfoDetail.getResSimpleShop() == null) {
            return;
        }
        ShopInfo shopInfo = shopInfoDetail.getResSimpleShop();
        // Navigation by coordinates needs only one nonzero coordinate, unlike the distance
        // display, which needs both.
        if (shopInfo.getLng() != 0 || shopInfo.getLat() != 0) {
            NaviUtil.startNavi(this, shopInfo.getLng(), shopInfo.getLat());
        } else {
            String address = shopInfo.getAddressDetail();
            if (address != null) {
                // Strips the address label in both its ASCII-colon and full-width-colon forms
                // before searching; a null address is passed on as is.
                address = address.replace("地址:", "").replace("地址：", "");
            }
            NaviUtil.startSearchAddress(this, address);
        }
    }

    public void toCall(View view) {
        if (shopInfoDetail == null) {
            return;
        }
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        // CallUtils receives the permission helper together with the shop's contact number.
        CallUtils.call(this, mRxPermissions, shopInfoDetail.getContactTel());
    }

    public void toChat(View view) {
        if (shopInfoDetail == null || shopInfoDetail.getResSimpleShop() == null) {
            return;
        }
        // Opens a chat with the user who owns the shop.
        ActivityRouter.toChatActivity(shopInfoDetail.getResSimpleShop().getShopUserId());
    }

    public void onBusinessCompanion(View view) {
        // Logged-out users are sent to login and nothing else happens.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        PersonalInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // A user who already has cooperating shop ids goes straight to their apply list without a
        // request.
        boolean isCoopShop = userInfo.getCoopShopIds() != null && !userInfo.getCoopShopIds().isEmpty();
        if (isCoopShop) {
            ActivityRouter.toCompanionMyApplyActivity();
        } else if (mIsGetCompanionApplyIds) {
            if (mCompanionApplyIds != null && mCompanionApplyIds.getApplyIdList() != null && mCompanionApplyIds.getApplyIdList().size() > 0) {
                ActivityRouter.toCompanionMyApplyActivity();
            } else {
                startActivity(new Intent(this, CompanionPublicityBeforeEntryActivity.class));
            }
        } else {
            showLoading();
            CompanionHttpHelper.getInstance().cooperationShopApplyList(this, new RxSubscriber<CompanionApplyIds>() {
                @Override
                public void onSucc(CompanionApplyIds companionApplyIds) {
                    // Skips the cache update and navigation if the page is closing.
                    if (isFinishing()) {
                        return;
                    }
                    mIsGetCompanionApplyIds = true;
                    mCompanionApplyIds = companionApplyIds;
                    dismissLoading();
                    // Same routing rule as the cached branch, applied to the fresh result.
                    if (companionApplyIds != null && companionApplyIds.getApplyIdList() != null && companionApplyIds.getApplyIdList().size() > 0) {
                        ActivityRouter.toCompanionMyApplyActivity();
                    } else {
                        startActivity(new Intent(ClaimShopPageActivity.this, CompanionPublicityBeforeEntryActivity.class));
                    }
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    Logs.e(e);
                    dismissLoading();
                }
            });
        }
    }

    public void onBusinessShop(View view) {
        // Shop owners are told they already have a shop; everyone else goes to the shop entry
        // page.
        if (UserManager.getInstance().isShopOwner()) {
            toast(R.string.covenant_you_have_shop);
        } else {
            Intent intent = new Intent(this, ShopPublicityBeforeEntryActivity.class);
            startActivity(intent);
        }
    }
}
