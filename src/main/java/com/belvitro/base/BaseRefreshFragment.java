/*
 * Base fragment that ties a SmartRefreshLayout to a page counter and an empty-state view.
 * initRefreshLayout installs pull-to-refresh and load-more listeners that, after a one-second
 * delay, reset or advance mPage and call the overridable loadData. The subclass then calls
 * loadComplete or onLoadError, which stop the matching spinner and show either the list or the
 * no-data view. getPageIdList cuts a full id list into the page that mPage points to.
 */
package com.belvitro.base;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.Logs;

import java.util.List;

public class BaseRefreshFragment extends BaseFragment {

    private Handler mHandler;
    /**
     * Current page, starting at 1; refresh sets it to 1, load-more adds one, and loadComplete,
     * onLoadError and isMore treat any value above 1 as a load-more.
     */
    public int mPage = 1;
    public final int mPageSize = 20;

    public SmartRefreshLayout mRefreshLayout;

    /**
     * 刷新布局
     */
    public void initRefreshLayout(@NonNull View rootView, boolean isNeedMore, boolean isNeedRefresh) {
        initRefreshLayout(rootView, R.id.refresh_layout, isNeedMore, isNeedRefresh);
    }

    /**
     * If the id is not found, nothing is set up, not even the no-data views, so a later
     * bindNoDataView call does nothing either.
     */
    public void initRefreshLayout(@NonNull View rootView, int swiperefreshId, boolean isNeedMore, boolean isNeedRefresh) {

        mRefreshLayout = rootView.findViewById(swiperefreshId);

        //设置是否允许下拉刷新
        if (mRefreshLayout == null) return;
        if (isNeedRefresh) {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
                    // mPage changes only inside the delayed runnable, one second after the
                    // gesture, right before loadData(false).
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPage = 1;
                            loadData(false);
                        }
                    }, 1000);
                }
            });
        } else {
            View headerView = rootView.findViewById(R.id.rl_header_refresh);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        }

        //设置是否开启加载更多功能
        if (isNeedMore) {
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPage++;
                            loadData(true);
                        }
                    }, 1000);
                }
            });
        } else {
            View footerView = rootView.findViewById(R.id.rl_footer_refresh);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }

        initNoDataView(rootView);
    }

    public void loadData(boolean isMore) {

    }

    /**
     * Subclasses call this after every load; mPage picks which spinner to stop, finishLoadMore
     * above page 1 and finishRefresh on page 1.
     */
    public void loadComplete() {
        if (mRefreshLayout == null) return;
        if (mPage > 1) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        judgeWhetherShowList();
        dismissLoading();
    }

    /**
     * Made lazily with the no-arg constructor, so it posts to the looper of the thread that first
     * calls this method.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * loadComplete runs before the decrement so it still sees mPage above 1 and ends the load-more
     * spinner; stepping back then lets the next load-more ask for the same page again.
     */
    public void onLoadError(Throwable e) {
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
     * Returns page mPage of list as a subList view of it. With 30 ids, page 2 gives 20 to 40,
     * clamped to 30, so ids 20 to 29; page 3 starts at 40, past the end, so loading ends with a
     * no-data toast, mPage falls back to 2 and null is returned. A null or empty list clears the
     * adapter, ends loading and returns null.
     */
    @Nullable
    public List<Long> getPageIdList(BaseRecyclerAdapter adapter, @Nullable List<Long> list) {
        List<Long> newList = null;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            int fromIndex = mPage * mPageSize - mPageSize;
            int toIndex = mPage * mPageSize;
            if (toIndex > size) {
                toIndex = size;
            }

            if (fromIndex < size) {
                newList = list.subList(fromIndex, toIndex);
            }

            if ((newList == null || newList.isEmpty()) && isMore()) {
                loadComplete();
                toast(R.string.no_data);
                mPage--;
                if (mPage == 1 && list.size() <= mPageSize) {
                    return null;
                }
            }
        } else {
            if (adapter != null) {
                adapter.setData(null, false);
            }
            loadComplete();
        }
        return newList;
    }

    private RecyclerView mRecyclerView;
    private ImageView mNoDataIv;
    private TextView mNoDataTv;
    private LinearLayout mNoDataLl;

    private void initNoDataView(View rootView) {
        mNoDataLl = rootView.findViewById(R.id.no_data_ll);
        mNoDataIv = rootView.findViewById(R.id.no_data_iv);
        mNoDataTv = rootView.findViewById(R.id.no_data_tv);
    }

    /**
     * Needs initRefreshLayout first, which fills mNoDataLl; it also stores the RecyclerView that
     * judgeWhetherShowList toggles.
     */
    public void bindNoDataView(RecyclerView recyclerView, @DrawableRes int ivResId, @StringRes int tvResId,
                               boolean isNeedImageView) {
        if (mNoDataLl == null || recyclerView == null) return;
        mRecyclerView = recyclerView;
        if (isNeedImageView) {
            mNoDataIv.setImageResource(ivResId);
            mNoDataIv.setVisibility(View.VISIBLE);
        } else {
            mNoDataIv.setVisibility(View.GONE);
        }
        mNoDataTv.setText(tvResId);
    }

    /**
     * Runs on every loadComplete; an adapter with no items hides the list and shows the no-data
     * view instead.
     */
    private void judgeWhetherShowList() {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null || mNoDataLl == null) return;
        if (mRecyclerView.getAdapter().getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataLl.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoDataLl.setVisibility(View.VISIBLE);
        }
    }
}
