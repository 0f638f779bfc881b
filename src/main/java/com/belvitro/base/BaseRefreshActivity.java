/*
 * Base activity for paged lists on a SmartRefreshLayout. Pull-to-refresh resets mPage to 1 and
 * load-more increments it, each after a one-second delay on the activity's Handler. Both then call
 * the loadData hook, where isMore() tells whether the request is a follow-up page. Subclasses
 * fetch in loadData and must finish with loadComplete on success or onLoadError on failure. Either
 * one stops the matching animation, switches between the list and the no-data view bound through
 * bindNoDataView, and onLoadError also steps mPage back. getPageIdList pages a list of ids that is
 * already fully in memory.
 */
package com.belvitro.base;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.Logs;

import java.util.List;

public class BaseRefreshActivity extends BaseActivity {

    /** 下拉刷新布局 */
    public SmartRefreshLayout mRefreshLayout;
    /** 默认从第一页开始请求数据 */
    public int mPage = 1;
    /** 每次请求默认请求20条数据 */
    public final int mPageSize = 20;

    /**
     * Created by getHandler on the thread of its first call; the refresh callbacks that use it run
     * on the UI thread.
     */
    private Handler mHandler;
    private ImageView mNoDataIv;
    public LinearLayout mNoDataLl;
    private TextView mNoDataTv;
    /**
     * Set only by bindNoDataView; while it is null, judgeWhetherShowList does nothing.
     */
    private RecyclerView mRecyclerView;

    /**
     * 初始化下拉刷新
     *
     * @param isNeedLoadMore 是否需要支持上拉加载更多
     * @param isNeedDownRefresh 是否需要支持下拉刷新
     */
    public void initRefreshLayout(boolean isNeedLoadMore, boolean isNeedDownRefresh) {
        // Uses the default R.id.refresh_layout id.
        initRefreshLayout(R.id.refresh_layout, isNeedLoadMore, isNeedDownRefresh);
    }
    public void initRefreshLayout(int resId, boolean isNeedLoadMore, boolean isNeedDownRefresh) {
        mRefreshLayout = findViewById(resId);
        // A missing refresh layout returns before initNoDataView, so the no-data views also stay
        // null.
        if (mRefreshLayout == null) {
            return;
        }
        if (isNeedDownRefresh) {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    getHandler().postDelayed(new Runnable() {
                        @Override public void run() {
                            // mPage is reset inside the delayed Runnable, so loadData sees
                            // isMore() as false.
                            mPage = 1;
                            loadData(BaseRefreshActivity.this.isMore());
                        }
                    }, 1000);
                }
            });
        } else {
            // With refresh off, no listener is set and the header with id rl_header_refresh is
            // hidden if present.
            View headerView = findViewById(R.id.rl_header_refresh);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }
        if (isNeedLoadMore) {
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    getHandler().postDelayed(new Runnable() {
                        @Override public void run() {
                            // For example, load-more from page 1 makes mPage 2 and calls
                            // loadData(true).
                            mPage++;
                            loadData(BaseRefreshActivity.this.isMore());
                        }
                    }, 1000);
                }
            });
        } else {
            View footerView = findViewById(R.id.rl_footer_refresh);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }

        initNoDataView();
    }

    public void loadData(boolean isMore) {
    }

    public void loadComplete() {
        if (mRefreshLayout == null) {
            return;
        }
        // mPage above 1 means the last request was a load-more, so that animation is finished; on
        // page 1 the refresh animation is finished instead.
        if (mPage > 1) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        judgeWhetherShowList();
        dismissLoading();
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    public void onLoadError(Throwable e) {
        // loadComplete runs before the decrement so it still finishes the load-more animation.
        // mPage then steps back so the next load-more retries the same page; for example, a
        // failure on page 3 leaves mPage at 2. A null message is dropped by toast.
        loadComplete();
        if (mPage > 1) {
            mPage--;
        }
        toast(e.getMessage());
        Logs.e(e);
    }

    public boolean isMore() {
        return mPage > 1;
    }

    /**
     * Cuts the in-memory list by mPage and mPageSize. With 45 ids, page 2 gives indexes 20 to 40
     * and page 3 gives 40 to 45 after the cap. A null or empty list clears the adapter, completes
     * loading and returns null. The returned list is a subList view of allList.
     */
    public List<Long> getPageIdList(BaseRecyclerAdapter adapter, List<Long> allList) {
        if (allList == null || allList.isEmpty()) {
            if (adapter != null) {
                adapter.setData(null, false);
            }
            loadComplete();
            return null;
        }

        int size = allList.size();
        int toIndex = (mPage) * mPageSize;
        int fromIndex = toIndex - mPageSize;
        if (toIndex > size) {
            toIndex = size;
        }

        List<Long> subList = null;
        // fromIndex at or past the end, for example page 4 of 45 ids (from 60), leaves subList
        // null instead of throwing.
        if(fromIndex < size){
            subList = allList.subList(fromIndex, toIndex);
        }
        // An empty page past the first completes loading and steps mPage back. For example, with
        // 15 ids, load-more to page 2 finds nothing and mPage returns to 1. Because all ids fit
        // one page, null is returned with no toast; otherwise R.string.no_data is shown and the
        // empty result returned.
        if ((subList == null || subList.isEmpty()) && isMore()) {
            loadComplete();
            mPage--;
            // 只有一页数据时, 不提示没有数据.
            if (mPage == 1 && allList.size() <= mPageSize) {
                return null;
            }
            toast(R.string.no_data);
        }
        return subList;
    }

    private void initNoDataView() {
        mNoDataLl = findViewById(R.id.no_data_ll);
        mNoDataIv = findViewById(R.id.no_data_iv);
        mNoDataTv = findViewById(R.id.no_data_tv);
    }

    public void bindNoDataView(RecyclerView mRecyclerView, int resIcon, int resString, boolean hasImageView){
        // Stores the RecyclerView only when no_data_ll was found, and expects no_data_iv and
        // no_data_tv to exist with it. Call it after initRefreshLayout, which looks these views
        // up.
        if (mNoDataLl != null && mRecyclerView != null) {
            this.mRecyclerView = mRecyclerView;
            if (hasImageView) {
                mNoDataIv.setImageResource(resIcon);
                mNoDataIv.setVisibility(View.VISIBLE);
            } else {
                mNoDataIv.setVisibility(View.GONE);
            }
            mNoDataTv.setText(resString);
        }
    }

    private void judgeWhetherShowList(){
        if(mRecyclerView == null || mRecyclerView.getAdapter() == null || mNoDataLl == null){
            return;
        }
        // Zero adapter items shows the no-data layout in place of the list; any items reverse
        // that.
        if(mRecyclerView.getAdapter().getItemCount() > 0){
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataLl.setVisibility(View.GONE);
        }else{
            mRecyclerView.setVisibility(View.GONE);
            mNoDataLl.setVisibility(View.VISIBLE);
        }
    }
}
