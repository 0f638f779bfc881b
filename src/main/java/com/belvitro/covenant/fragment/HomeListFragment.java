/*
 * Shows one category of shops in a two-column staggered grid, paged by id. getIndexs fetches the
 * category's ordered shop ids and a separate list of shops awaiting a claim, then joins them,
 * normal ids first, into mAllIdList. getShopDetails takes the current page of that list and
 * requests details for the normal part, the awaiting part, or both when a page straddles the
 * boundary. The two responses can arrive in either order, so mIsCommonLoadComplete and
 * mWaitReceiveList let whichever comes second put the awaiting shops into the adapter. Scrolling
 * also hides or shows the parent HomeFragment's bottom area.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.ClaimShopPageActivity;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.belvitro.covenant.adapter.ShopAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.ShopInfoIds;
import com.belvitro.covenant.widget.StaggeredDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌商发现item分类页面
 */
public class HomeListFragment extends BaseRefreshFragment {
    private RecyclerView listView;
    private ShopAdapter adapter;
    /**
     * Read from the "categoryId" argument in initView, stays 0 when no arguments were set, and is
     * sent with every id request.
     */
    private int category;
    /**
     * Ids of normal shops in server order; its size marks where the claimable ids start inside
     * mAllIdList.
     */
    private List<Long> indexs = new ArrayList<>();
    private HomeFragment homeFragment;
    private List<Long> mResWaitReceiveShopIds;
    /**
     * Normal ids followed by claimable ids; the paging in getShopDetails slices this combined
     * list.
     */
    private List<Long> mAllIdList;
    /**
     * Claimable shop details that arrived before the normal half of the same page, held so the
     * normal callback can append them; cleared at each page start.
     */
    private List<ShopInfoDetail> mWaitReceiveList;
    /**
     * True when the current page holds both normal and claimable ids.
     */
    private boolean mIsCross;
    /**
     * Set once the normal part of the current page is shown, or at once when the page has no
     * normal part; tells the claimable callback it may push its data directly.
     */
    private boolean mIsCommonLoadComplete;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.covenant_fragment_home_list, null);
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIndexs();
    }

    private void initView(View v) {
        initRefreshLayout(v, true, true);
        listView = v.findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);
        listView.setItemAnimator(null);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 设置间距策略; 不重新分配列数
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new StaggeredDividerItemDecoration(getContext(), 10, 2));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // One slot per span of the two-column layout; the manager fills each with that
                // column's first fully visible position.
                int[] firstVisiblePositions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisiblePositions);
                // When scrolling stops with item 1 as the first fully visible item in either
                // column, span assignments are recomputed so the columns lay out again near the
                // top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (firstVisiblePositions[0] == 1 || firstVisiblePositions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A threshold of 10 pixels ignores small moves, so a dy of 5 leaves the bottom
                // area as it is.
                if (dy > 10) {
                    //向下滑动
                    if (getParentFragemnt() != null)
                        getParentFragemnt().hideBottomFragment();
                } else if (dy < -10) {
                    //向上滑动
                    if (getParentFragemnt() != null)
                        getParentFragemnt().showBottomFragment();
                }
            }


        });

        adapter = new ShopAdapter(null);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                List<ShopInfoDetail> shopInfoDetailList = adapter.getData();
                if (shopInfoDetailList == null || shopInfoDetailList.isEmpty()) {
                    return;
                }
                try {
                    ShopInfoDetail shopInfoDetail = shopInfoDetailList.get(position);
                    // Items flagged by the claimable request open the claim page; all others open
                    // the normal shop page.
                    if (shopInfoDetail.isTempIsClaim()) {//认领店铺
                        ClaimShopPageActivity.start(getContext(), shopInfoDetail);
                    } else {
                        ShopPageActivity.start(getContext(), shopInfoDetail);
                    }
                } catch (Exception e) {
                    Logs.e(e);
                }
            }
        });
        listView.setAdapter(adapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt("categoryId");
        }

    }

    private HomeFragment getParentFragemnt() {
        // Cached on first success; returns null while the parent is absent or is not a
        // HomeFragment, so every caller checks for null.
        if (homeFragment == null && getParentFragment() != null && getParentFragment() instanceof HomeFragment) {
            homeFragment = (HomeFragment) getParentFragment();
        }
        return homeFragment;
    }

    @Override
    public void onTabSelected() {
        // Fetches only if no ids were loaded yet, restarting at page 1; a tab that already has its
        // list keeps it.
        if (indexs.isEmpty()) {
            mPage = 1;
            getIndexs();
        }
    }

    private void getIndexs() {
        CovenantHttpHelper.getInstance().getShopIndexs(category, new RxSubscriber<ShopInfoIds>() {
            @Override
            public void onSucc(ShopInfoIds data) {

                // The id lists are rebuilt from scratch on each response so a refresh does not
                // append to stale ids.
                indexs.clear();
                List<ShopInfoIds.ShopIdInfo> shopInfoList = data.getResShopIdAndDistList();
                for (ShopInfoIds.ShopIdInfo shopInfo : shopInfoList) {
                    indexs.add(shopInfo.getShopId());
                }

                mResWaitReceiveShopIds = data.getResWaitReceiveShopIds();

                if (mAllIdList == null) {
                    mAllIdList = new ArrayList<>();
                } else {
                    mAllIdList.clear();
                }
                mAllIdList.addAll(indexs);
                if (mResWaitReceiveShopIds != null && mResWaitReceiveShopIds.size() > 0) {
                    mAllIdList.addAll(mResWaitReceiveShopIds);
                }

                // Loads the current page right away using the new id lists.
                getShopDetails();
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    private void getShopDetails(List<Long> idList) {
        if (idList == null || idList.isEmpty()) {
            return;
        }
        CovenantHttpHelper.getInstance().getShopDetails(idList, new RxSubscriber<List<ShopInfoDetail>>() {
            @Override
            public void onSucc(List<ShopInfoDetail> data) {
                List<ShopInfoDetail> showShopList = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    showShopList.addAll(data);
                }

                // Claimable details that came back first for a straddling page are appended after
                // the normal ones, so the order matches mAllIdList.
                if (mWaitReceiveList != null && mWaitReceiveList.size() > 0) {
                    showShopList.addAll(mWaitReceiveList);
                }

                adapter.setData(showShopList, isMore());

                // From here a later claimable response goes straight to the adapter instead of
                // waiting in mWaitReceiveList.
                mIsCommonLoadComplete = true;
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                loadComplete();
            }
        });
    }

    private void getWaitReceiveShopDetailList(List<Long> idList) {
        if (idList == null || idList.isEmpty()) {
//如果没有商铺待领取的,则不需要调用
            return;
        }
        CovenantHttpHelper.getInstance().waitReceiveShopByIds(this, idList, new RxSubscriber<List<ShopInfoDetail>>() {
            @Override
            public void onSucc(List<ShopInfoDetail> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                mWaitReceiveList = data;
                // Flags every returned shop so a click on it opens ClaimShopPageActivity.
                for (ShopInfoDetail shopInfoDetail : data) {
                    if (shopInfoDetail != null) {
                        shopInfoDetail.setTempIsClaim(true);
                    }
                }

                // If the normal part is not shown yet, the data stays in mWaitReceiveList for the
                // normal callback to merge.
                if (mIsCommonLoadComplete) {
                    // mIsCross makes the flag true for a straddling page, whose normal half was
                    // already given to the adapter.
                    boolean isMore = mIsCross || isMore();
                    adapter.setData(data, isMore);
                    mWaitReceiveList = null;
                }
            }

            @Override
            public void onErr(AppException e) {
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
    public void loadData(boolean isMore) {

        // isMore means the next page, so only details are requested with the existing ids;
        // otherwise the ids are fetched again first.
        if (isMore) {
            getShopDetails();
        } else {
            if (getParentFragemnt() != null)
                getParentFragemnt().showBottomFragment();
            getIndexs();
        }
    }

    private void getShopDetails() {
        if (indexs == null) return;

        // Per-page state is reset before any request so flags from the previous page cannot carry
        // into this one.
        mIsCross = false;
        mWaitReceiveList = null;
        mIsCommonLoadComplete = false;

        // Worked example: with mPageSize 10 and mPage 2, end is 20 and start is 10; if indexs
        // holds 25 ids the page is all normal, with 8 it is all claimable, and with 15 it
        // straddles.
        int end = mPage * mPageSize;
        int start = end - mPageSize;
        // The split below treats this list as this page's slice of mAllIdList, normal ids first.
        List<Long> idList = getPageIdList(adapter, mAllIdList);
        if (idList == null || idList.isEmpty()) return;

        if (indexs.size() >= end) {
            //正常的列表加载
            getShopDetails(idList);
        } else if (indexs.size() <= start) {
            //全部都是待领取的
            mIsCommonLoadComplete = true;//表示普通加载完成
            // No normal request is made here, so the completion flag set just above lets the
            // claimable data go directly to the adapter.
            getWaitReceiveShopDetailList(idList);
        } else {
            //存在横跨的,这时候需要都加载,然后合并数据进行显示
            int subStart = indexs.size() - start;
            // subStart counts the normal ids on this page: with 15 normal ids and start 10 it is
            // 5, so the first 5 ids of idList are normal and the rest are claimable.
            List<Long> commonIdList = idList.subList(0, subStart);
            List<Long> waitReceiveIdList = idList.subList(subStart, idList.size());
            mIsCross = true;
            // Both requests run at once; whichever finishes second places the claimable shops
            // after the normal ones.
            getShopDetails(commonIdList);
            getWaitReceiveShopDetailList(waitReceiveIdList);
        }

    }
}
