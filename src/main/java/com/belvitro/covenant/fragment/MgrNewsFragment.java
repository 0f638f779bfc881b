/*
 * Shows a shop's posts in a two-column staggered grid with an empty-state tip. loadData takes the
 * post IDs from the shop detail, while pull-to-refresh asks the server for the IDs again; both
 * paths end in getShopNewsDetails, which replaces the list and toggles the tip through
 * updateListView. The add button first gets a new ID from the server and then opens the editor
 * with it.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.model.news.NewsInfoIds;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.AddNewsActivity;
import com.belvitro.covenant.activity.NewsDetailActivity;
import com.belvitro.covenant.adapter.NewsAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.StaggeredDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MgrNewsFragment extends MgrBaseFragment implements View.OnClickListener {

    private TextView tipTv;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView listView;

    private NewsAdapter adapter;
    /**
     * This instance is passed to the adapter and is refilled in place; item clicks index into it
     * by adapter position.
     */
    private List<NewsInfo> list = new ArrayList<>();

    /**
     * Reassigned wholesale from the shop detail or the refresh response, never edited in place.
     */
    private List<Long> ids = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_mgr_news, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tipTv = view.findViewById(R.id.shop_news_emptyTipTv);
        refreshLayout = view.findViewById(R.id.shop_news_refreshLayout);
        listView = view.findViewById(R.id.shop_news_listView);

        view.findViewById(R.id.shop_news_addNews).setOnClickListener(this);

        listView.setHasFixedSize(true);
        listView.setItemAnimator(null);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE turns off automatic gap repair, which is why the scroll listener below
        // calls invalidateSpanAssignments itself.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new StaggeredDividerItemDecoration(getContext(), 10.0f, 2));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Re-assign spans once scrolling stops near the top so column gaps close
                int[] positions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(positions);
                // The array size matches the span count of 2. For example, after scrolling back up
                // the columns may show items 0 and 1, giving positions {0, 1}; once the state
                // becomes IDLE the spans are reassigned.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
        adapter = new NewsAdapter(list);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The position is used directly as an index into list, which holds only as long as
                // the list and the adapter's contents match.
                NewsDetailActivity.start(getContext(), list.get(position));
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is stopped in getShopNewsIds onErr or in the detail request's
                // onComplete, not here.
                getShopNewsIds();
            }
        });
    }

    @Override
    public void loadData(MyShopInfoDetail shopInfoDetail) {
        super.loadData(shopInfoDetail);
        // An empty ID list skips the request and empties the list.
        if (!shopInfoDetail.getShopPostIds().isEmpty()) {
            ids = shopInfoDetail.getShopPostIds();
            getShopNewsDetails(ids);
        } else {
            list.clear();
            updateListView();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shop_news_addNews) {
            addNews();
        }
    }

    /**
     * On success the detail request's onComplete finishes the refresh; on error it is finished
     * here, because no detail request follows.
     */
    private void getShopNewsIds() {
        CovenantHttpHelper.getInstance().getShopNewsIds(this, UserManager.getInstance().getMyShopId(), new RxSubscriber<NewsInfoIds>() {
            @Override
            public void onSucc(NewsInfoIds data) {
                ids = data.getShopPostIds();
                getShopNewsDetails(ids);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * The null check covers calls made before initView has created the adapter; tipTv is touched
     * only inside it.
     */
    private void updateListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (list.isEmpty()) {
                tipTv.setVisibility(View.VISIBLE);
            } else {
                tipTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On error the current list stays as it was; onComplete stops the refresh indicator even when
     * this was reached from loadData rather than from a pull.
     */
    private void getShopNewsDetails(List<Long> ids) {
        CovenantHttpHelper.getInstance().getShopNewsDetails(this, ids, new RxSubscriber<List<NewsInfo>>() {
            @Override
            public void onSucc(List<NewsInfo> data) {
                list.clear();
                list.addAll(data);
                updateListView();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * The loading indicator shown here is dismissed in onComplete; the new ID is passed to
     * AddNewsActivity with the "SHOP" type.
     */
    public void addNews() {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                AddNewsActivity.start(getContext(), data, "SHOP");
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }
}
