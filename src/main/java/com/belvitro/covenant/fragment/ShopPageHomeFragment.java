/*
 * Shows a shop's home tab by reading a JSON shop detail from the fragment arguments, filling the
 * address, business hours and a picture carousel, and loading short previews of goods, posts and
 * companions by id over HTTP. initView parses the arguments first and stores the shared fields
 * shopInfoDetail and shopInfo. It then starts the three requests and only afterwards calls
 * initShopView, which reads those fields and mIsCompanionIn. Each preview section switches between
 * its content view and its empty view depending on whether ids exist and whether the request
 * succeeds. The navigation, call and chat handlers read the same shared fields, and the "more"
 * links switch the host ShopPageActivity to another tab.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.CallUtils;
import com.belvitro.base.utils.NaviUtil;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CommodityDetailActivity;
import com.belvitro.covenant.activity.CompanionPageActivity;
import com.belvitro.covenant.activity.NewsDetailActivity;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.belvitro.covenant.adapter.ImagePagerAdapter;
import com.belvitro.covenant.adapter.ShopCommodityAdapter;
import com.belvitro.covenant.adapter.ShopCompanionAdapter;
import com.belvitro.covenant.adapter.ShopNewsAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ShopPageHomeFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView goodsListView;
    private RecyclerView companionsListView;
    private ViewPager   viewPager;
    private LinearLayout imgIndexLl;
    private TextView    businessTimeTv;
    private TextView    addrTv;
    private TextView    distanceTv;
    private LinearLayout btnLl;
    private Button mJuxtapositionBtn;
    private Button mImmediateContractBtn;
    private RecyclerView newsListView;
    private View goodsView;
    private View goodsEmptyView;
    private View newsView;
    private View newsEmptyView;
    private View companionView;
    private View companionEmptyView;

    /**
     * Read from the arguments; when true, initShopView forces the button bar visible, hides the
     * juxtaposition button and relabels the other button as a cooperation request.
     */
    private boolean mIsCompanionIn;
    /**
     * When true, a tap on the chat entry shows a toast and does not open the chat.
     */
    private boolean mIsWaitReceive;

    /**
     * Taken from shopInfoDetail.getResSimpleShop(), so it stays null when the arguments, the JSON
     * or the detail are missing; every reader checks for null first.
     */
    private ShopInfo shopInfo;
    private ShopInfoDetail shopInfoDetail;
    private MyShopInfoDetail myShopInfoDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_shop_page_home, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        btnLl = view.findViewById(R.id.shop_page_btnLl);
        businessTimeTv = view.findViewById(R.id.shop_page_businessTimeTv);
        addrTv = view.findViewById(R.id.shop_page_addrTv);
        distanceTv = view.findViewById(R.id.shop_page_distanceTv);
        goodsListView = view.findViewById(R.id.shop_page_goodsListView);
        newsListView = view.findViewById(R.id.shop_page_newsGridView);
        companionsListView = view.findViewById(R.id.shop_page_companionListView);
        mJuxtapositionBtn = view.findViewById(R.id.juxtaposition_btn);
        mImmediateContractBtn = view.findViewById(R.id.immediate_contract_btn);
        imgIndexLl = view.findViewById(R.id.shop_page_imgIndexLl);
        viewPager = view.findViewById(R.id.shop_page_imgViewPager);
        goodsView = view.findViewById(R.id.shop_page_goodsView);
        goodsEmptyView = view.findViewById(R.id.shop_page_goodsEmptyView);
        newsView = view.findViewById(R.id.shop_page_newsView);
        newsEmptyView = view.findViewById(R.id.shop_page_newsEmptyView);
        companionView = view.findViewById(R.id.shop_page_companionView);
        companionEmptyView = view.findViewById(R.id.shop_page_companionEmptyView);

        view.findViewById(R.id.shop_page_toNavi).setOnClickListener(this);
        view.findViewById(R.id.shop_page_toCall).setOnClickListener(this);
        view.findViewById(R.id.shop_page_toChat).setOnClickListener(this);
        view.findViewById(R.id.shop_page_moreGoods).setOnClickListener(this);
        view.findViewById(R.id.shop_page_moreNews).setOnClickListener(this);
        view.findViewById(R.id.shop_page_moreCompanions).setOnClickListener(this);

        // Parsing has to finish before initShopView at the end, because that method reads
        // shopInfo, shopInfoDetail and mIsCompanionIn set here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsCompanionIn = bundle.getBoolean("isCompanionIn");
            mIsWaitReceive = bundle.getBoolean("isWaitReceive");
            String info = bundle.getString("info");
            // A null result skips all three loads, so every preview section keeps the visibility
            // it has in the layout.
            myShopInfoDetail = ObjUtils.json2Obj(info, MyShopInfoDetail.class);
            if (myShopInfoDetail != null) {
                shopInfoDetail = myShopInfoDetail.getResShop();
                if (shopInfoDetail != null) {
                    shopInfo = shopInfoDetail.getResSimpleShop();
                }
                // Each loader calls isEmpty on the list it gets, so these getters must return
                // non-null lists; an empty list shows that section's empty view without a request.
                getGoods(myShopInfoDetail.getGoodsIds());
                getShopNews(myShopInfoDetail.getShopPostIds());
                getCompanions(myShopInfoDetail.getCoopChatUserIds());
            }
            // Defaults to true when the key is absent; a false value can still be overridden to
            // visible by initShopView when mIsCompanionIn is set.
            boolean isShowBtn = bundle.getBoolean("isShowBtn", true);
            if (isShowBtn) {
                btnLl.setVisibility(View.VISIBLE);
            } else {
                btnLl.setVisibility(View.GONE);
            }
        }
        // Runs even without arguments; then shopInfo is null, the address and hours keep their
        // inflated text, and the carousel is skipped.
        initShopView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop_page_toNavi) {
            toNavi();
        } else if (id == R.id.shop_page_toCall) {
            toCall();
        } else if (id == R.id.shop_page_toChat) {
            // The toast-and-return path means toChat is never reached while the shop is waiting to
            // be received.
            if (mIsWaitReceive) {
                toast(R.string.covenant_shop_not_open_service);
                return;
            }
            toChat();
        } else if (id == R.id.shop_page_moreCompanions) {
            // The instanceof check makes the "more" links do nothing when this fragment is hosted
            // by any other activity.
            if (getActivity() instanceof ShopPageActivity) {
                ((ShopPageActivity) getActivity()).toTab(3);
            }
        } else if (id == R.id.shop_page_moreGoods) {
            if (getActivity() instanceof ShopPageActivity) {
                ((ShopPageActivity) getActivity()).toTab(1);
            }
        } else if (id == R.id.shop_page_moreNews) {
            if (getActivity() instanceof ShopPageActivity) {
                ((ShopPageActivity) getActivity()).toTab(2);
            }
        }
    }

    public void toNavi() {
        if (shopInfo != null) {
            // Both coordinates being zero counts as "no location". For example, lng 0 and lat 0
            // fall back to an address search, but lng 0 and lat 31.2 still navigate by coordinates
            // because only one of them is zero.
            if (shopInfo.getLng() == 0 && shopInfo.getLat() == 0) {
                String address = shopInfo.getAddressDetail();
                if (address != null) {
                    // Strips the address label prefix in both its ASCII-colon and full-width-colon
                    // forms so that only the address itself is searched; a null address is passed
                    // on unchanged.
                    address = address.replace("地址:", "")
                            .replace("地址：", "");
                }
                NaviUtil.startSearchAddress(getContext(), address);
            } else {
                NaviUtil.startNavi(getContext(), shopInfo.getLng(), shopInfo.getLat());
            }
        }
    }

    public void toCall() {
        if (shopInfoDetail != null) {
            // The permission helper built here is handed to CallUtils together with the shop's
            // contact number; nothing happens without shop details.
            RxPermissions rxPermissions = BaseActivityUtils.getRxPermissions(null, this);
            CallUtils.call(getContext(), rxPermissions, shopInfoDetail.getContactTel());
        }
    }

    public void toChat() {
        // Reads the shop user id through shopInfoDetail rather than the shopInfo field; after
        // initView both refer to the same object.
        if (shopInfoDetail != null && shopInfoDetail.getResSimpleShop() != null) {
            ActivityRouter.toChatActivity(shopInfoDetail.getResSimpleShop().getShopUserId());
        }
    }

    private void initShopView() {
        if (shopInfo != null) {
            addrTv.setText(shopInfo.getAddressDetail());
            // Only the end time is checked. With a start of "09:00" and an end of "21:00" the
            // label reads 09:00-21:00, and an empty end time shows the "not set" label even when a
            // start time exists.
            if (StringUtils.isNotEmpty(shopInfo.getBussinessEndTime())) {
                businessTimeTv.setText("营业时间丨" + shopInfo.getBussinessStartTime() + "-" + shopInfo.getBussinessEndTime());
            } else {
                businessTimeTv.setText("营业时间丨未设置");
            }
        }

        // Because this runs after the isShowBtn handling in initView, it overrides a GONE set
        // there.
        if (mIsCompanionIn) {
            btnLl.setVisibility(View.VISIBLE);
            mJuxtapositionBtn.setVisibility(View.GONE);
            mImmediateContractBtn.setText(R.string.covenant_apply_cooperation);
        }
        initImgView();
    }

    private void initImgView() {
        if (shopInfoDetail != null) {
            List<String> pics = new ArrayList<>();
            // Storefront pictures come first and interior pictures after them, which fixes the
            // page order; ArrayList.addAll throws on a null list, so both getters must return
            // lists.
            pics.addAll(shopInfoDetail.getShopFrontPicList());
            pics.addAll(shopInfoDetail.getShopInEnvPicList());
            if (!pics.isEmpty()) {
                List<ImageView> imageViews = new ArrayList<>();
                // Each picture gets one page view and one indicator dot, so dot index and page
                // index always match.
                for (String s : pics) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageViews.add(imageView);
                    //添加底部图标
                    View view = getLayoutInflater().inflate(R.layout.covenant_layout_circle, null);
                    // Each dot is 8dp square with 2dp margins on either side, which places
                    // neighbouring dots 12dp apart from centre to centre.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 8), ScreenUtils.dp2px(getContext(), 8));
                    layoutParams.leftMargin = ScreenUtils.dp2px(getContext(), 2);
                    layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), 2);
                    imgIndexLl.addView(view, layoutParams);
                }
                viewPager.setAdapter(new ImagePagerAdapter(imageViews, pics, getContext(), false));
                // 初始图标
                initImgIndex(0);
                // Only onPageSelected is used, to move the red dot to the newly shown page.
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
        }
    }

    /**
     * Shows the goods as a vertical list; a tap opens the detail screen for the item at the tapped
     * position.
     */
    private void initGoodsView(List<CommodityInfo> list) {
        goodsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        ShopCommodityAdapter commodityAdapter = new ShopCommodityAdapter(list);
        commodityAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                CommodityInfo commodityInfo = (CommodityInfo) adapter.getItemObject(position);
                CommodityDetailActivity.start(getContext(), commodityInfo);
            }
        });
        goodsListView.setAdapter(commodityAdapter);
    }

    private void initNewsView(List<NewsInfo> list) {
        // A two-column grid with 8dp item spacing, matching the cap of four posts requested in
        // getShopNews.
        newsListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        newsListView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(getContext(), 8)));
        ShopNewsAdapter newsAdapter = new ShopNewsAdapter(list);
        newsAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                NewsInfo newsInfo = (NewsInfo) adapter.getItemObject(position);
                NewsDetailActivity.start(getContext(), newsInfo);
            }
        });
        newsListView.setAdapter(newsAdapter);
    }

    private void initCompanionView(List<CompanionUserInfo> list) {
        companionsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        ShopCompanionAdapter companionAdapter = new ShopCompanionAdapter(list);
        companionAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                CompanionUserInfo userInfo = (CompanionUserInfo) adapter.getItemObject(position);
                CompanionPageActivity.start(getContext(), userInfo);
            }
        });
        companionsListView.setAdapter(companionAdapter);
    }

    /**
     * Paints the dot at position red and every other dot white, and does nothing when position is
     * beyond the dots. With 3 dots and position 1, dot 1 turns red and dots 0 and 2 turn white.
     */
    private void initImgIndex(int position) {
        if (imgIndexLl.getChildCount() > position) {
            for (int index = 0; index < imgIndexLl.getChildCount(); index++) {
                if (position == index) {
                    imgIndexLl.getChildAt(index).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_red));
                } else {
                    imgIndexLl.getChildAt(index).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_white));
                }
            }
        }
    }


    /**
     * Loads a preview of at most three goods and switches the goods section between its content
     * and empty views.
     */
    private void getGoods(List<Long> ids) {
        if (ids.isEmpty()) {
            goodsEmptyView.setVisibility(View.VISIBLE);
            goodsView.setVisibility(View.GONE);
            return;
        }
        List<Long> temp = new ArrayList<>();
        // For example, 5 ids give subList(0, 3), a view of ids holding the first three, while 2
        // ids are copied into the new list as they are.
        if (ids.size() > 3) {
            temp = ids.subList(0, 3);
        } else {
            temp.addAll(ids);
        }
        // Success shows the list and hides the empty view; a failure only toasts the message and
        // leaves both views as they were.
        CovenantHttpHelper.getInstance().getCommodityDetails(this, temp, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> data) {
                goodsEmptyView.setVisibility(View.GONE);
                goodsView.setVisibility(View.VISIBLE);
                initGoodsView(data);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Same pattern as getGoods but with a cap of four posts, which fills two rows of the
     * two-column grid.
     */
    private void getShopNews(List<Long> ids) {
        if (ids.isEmpty()) {
            newsView.setVisibility(View.GONE);
            newsEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        List<Long> temp = new ArrayList<>();
        if (ids.size() > 4) {
            temp = ids.subList(0, 4);
        } else {
            temp.addAll(ids);
        }
        CovenantHttpHelper.getInstance().getShopNewsDetails(this, temp, new RxSubscriber<List<NewsInfo>>() {
            @Override
            public void onSucc(List<NewsInfo> data) {
                newsView.setVisibility(View.VISIBLE);
                newsEmptyView.setVisibility(View.GONE);
                initNewsView(data);
            }

            // A failure is ignored here, so the news section keeps its current visibility.
            @Override
            public void onErr(AppException e) {
            }
        });
    }

    /**
     * Same pattern as getGoods, capped at three companions.
     */
    private void getCompanions(List<Long> ids) {
        if (ids.isEmpty()) {
            companionView.setVisibility(View.GONE);
            companionEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        List<Long> temp = new ArrayList<>();
        if (ids.size() > 3) {
            temp = ids.subList(0, 3);
        } else {
            temp.addAll(ids);
        }

        CovenantHttpHelper.getInstance().getCompanions(temp, new RxSubscriber<List<CompanionUserInfo>>() {
            @Override
            public void onSucc(List<CompanionUserInfo> data) {
                companionView.setVisibility(View.VISIBLE);
                companionEmptyView.setVisibility(View.GONE);
                initCompanionView(data);
            }

            // A failure is ignored, leaving the companion section as it was.
            @Override
            public void onErr(AppException e) {
            }
        });
    }
}
