/*
 * Lists the current user's own posts in a two-column staggered grid. Each onResume reloads in two
 * steps: getNews fetches the user's post ids, then getCompanionNewsDetails fetches the posts for
 * those ids and refills the list that backs NewsAdapter. Tapping an item opens its detail, addNews
 * asks the server for a new id before opening AddNewsActivity, and toHomePage opens the user's
 * companion page by user id.
 */
package com.belvitro.covenant.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.model.news.NewsInfoIds;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.NewsAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.StaggeredDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends BaseActivity {

    private List<NewsInfo> list = new ArrayList<>();

    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_my_news);
        initView();
    }

    private void initView() {
        setTitleTv("我的动态");

        RecyclerView listView = findViewById(R.id.news_listView);
        listView.setHasFixedSize(true);
        // With no item animator and GAP_HANDLING_NONE, the layout manager does not move items
        // between columns by itself; the scroll listener below triggers that rebalancing by hand.
        listView.setItemAnimator(null);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new StaggeredDividerItemDecoration(this, 10, 2));

        // Reassign spans once scrolling stops near the top of the list
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Holds one position per column, matching the span count of 2; each entry is the
                // first fully visible item in that column.
                int[] firstVisibleItemPositions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItemPositions);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisibleItemPositions[0] == 1 || firstVisibleItemPositions[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });

        // The adapter holds the list field itself, so both fetch paths clear and refill it in
        // place instead of replacing it.
        adapter = new NewsAdapter(list);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                NewsDetailActivity.start(MyNewsActivity.this, (NewsInfo) adapter.getItemObject(position));
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Reloading here instead of in onCreate means that returning from AddNewsActivity or a detail
     * screen shows the current posts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNews();
    }

    private void getNews() {
        showLoading();
        CovenantHttpHelper.getInstance().getCompanionNewsIds(this, UserManager.getInstance().getUserId(), new RxSubscriber<NewsInfoIds>(){

            @Override
            public void onSucc(NewsInfoIds data) {
                // The first loading indicator is dismissed before the details request, which shows
                // its own.
                dismissLoading();
                getCompanionNewsDetails(data.getUserPostIds());
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void getCompanionNewsDetails(List<Long> ids) {
        // With no ids, the request is skipped and the list is emptied.
        if (ids.isEmpty()) {
            list.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        showLoading();
        CovenantHttpHelper.getInstance().getCompanionNewsDetails(this, ids, new RxSubscriber<List<NewsInfo>>(){
            @Override
            public void onSucc(List<NewsInfo> data) {
                list.clear();
                list.addAll(data);
                adapter.notifyDataSetChanged();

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
     * The post id comes from the server before the editor opens, and "COMPANION" is passed along
     * with it to AddNewsActivity; if the id request fails, only a toast is shown.
     */
    public void addNews(View view) {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>(){

            @Override
            public void onSucc(Long data) {
                AddNewsActivity.start(MyNewsActivity.this, data, "COMPANION");

                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    public void toHomePage(View view) {
        CompanionPageActivity.start(this, UserManager.getInstance().getUserId());
    }
}
