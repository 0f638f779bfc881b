/*
 * Lists nearby companions in a two-column staggered grid, filtered by sex. Loading runs in two
 * stages. getIndexs fetches the full id list for the current filter and resets the grid, then
 * getMore takes a page of those ids and getCompanions fetches their details and appends them.
 * Refresh and load-more requests from the base refresh class arrive through loadData and reuse the
 * same two stages. Changing the filter in the dialog restarts from getIndexs, and detail replies
 * for an outdated filter are dropped.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CompanionPageActivity;
import com.belvitro.covenant.adapter.NearbyAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.NearbyIds;
import com.belvitro.covenant.widget.SexMoreDialog;
import com.belvitro.covenant.widget.StaggeredDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */
public class DiscoveryFragment extends BaseRefreshFragment {
    private NearbyAdapter adapter;
    /**
     * Holds every id for the current filter and is replaced on each getIndexs reply. getMore takes
     * its pages from here.
     */
    private List<Long> indexs = new ArrayList<>();
    private List<CompanionUserInfo> list = new ArrayList<>();
    /**
     * Also sent with each id request, and captured by each detail request so stale replies can be
     * detected.
     */
    private int sexCode = 0;// 1-男 2-女 0-全部
    private RecyclerView listView;
    private ImageView sexImg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_discovery, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getIndexs();
    }

    private void initView(View view){
        initRefreshLayout(view, true, true);

        listView = view.findViewById(R.id.discovery_listView);
        sexImg = view.findViewById(R.id.discovery_sexImg);

        listView.setHasFixedSize(true);
        listView.setItemAnimator(null);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager won't rearrange items to close gaps on its
        // own, so the scroll listener below does it when needed.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = new StaggeredDividerItemDecoration(getContext(), 10.0f, 2);
        listView.addItemDecoration(decoration);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Sized to the span count of 2, because the call fills one position per column.
                int[] firstVisibleItems = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItems);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with item 1 fully visible at the top of either column,
                    // the span assignments are cleared so the columns near the top are laid out
                    // again.
                    if (firstVisibleItems[0] == 1 || firstVisibleItems[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });

        adapter = new NearbyAdapter(list);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                CompanionPageActivity.start(getContext(), (CompanionUserInfo) adapter.getItemObject(position));
            }
        });
        listView.setAdapter(adapter);

        sexImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex();
            }
        });
    }

    private void selectSex(){
        SexMoreDialog sexMoreDialog = new SexMoreDialog(getContext());
        sexMoreDialog.setOnSexSelectListener(new SexMoreDialog.OnSexSelectListener() {
            @Override
            public void onSexSelected(int code) {
                // Picking the filter that is already active does nothing, so no reload happens.
                if (sexCode == code) return;
                sexCode = code;

                if (code == 1) sexImg.setImageResource(R.drawable.covenant_sex_male_dark);
                else if (code == 2) sexImg.setImageResource(R.drawable.covenant_sex_female_dark);
                else sexImg.setImageResource(R.drawable.covenant_sex_all_dark);

                getIndexs();
            }
        });
        sexMoreDialog.show();
    }

    private void getIndexs(){
        CovenantHttpHelper.getInstance().getNearbyIds(sexCode, new RxSubscriber<NearbyIds>() {
            @Override
            public void onSucc(NearbyIds data) {
                // The old companions are cleared before the next page is fetched, so the grid
                // stays empty until getCompanions returns.
                list.clear();
                adapter.notifyDataSetChanged();
                indexs.clear();
                indexs.addAll(data.getPostIds());
                getMore();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadComplete();
            }
        });
    }

    private void getCompanions(List<Long> ids){
        // An empty page has nothing to fetch.
        if (ids.isEmpty()) return;
        // Captures the filter at request time. Suppose the user switches from 1 to 2 before the
        // reply arrives: requestSex is still 1 while sexCode is 2, so the reply is discarded.
        final int requestSex = sexCode;
        CovenantHttpHelper.getInstance().getNearByNews(ids, new RxSubscriber<List<CompanionUserInfo>>() {
            @Override
            public void onSucc(List<CompanionUserInfo> data) {
                if (requestSex != sexCode) return;
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(AppException e) {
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
    public void loadData(boolean more) {
        if (more) getMore();
        else getIndexs();
    }

    private void getMore(){
        // With no ids at all, the refresh indicator is stopped here because no request will follow
        // to call loadComplete.
        if (indexs.isEmpty()) { loadComplete(); return; }
        // The page is computed by the base-class helper from the adapter and the full id list. A
        // null or empty result returns without a request.
        List<Long> pageIdList = getPageIdList(adapter, indexs);
        if (pageIdList==null || pageIdList.isEmpty()) return;
        getCompanions(pageIdList);
    }
}
