/*
 * Shows one status of the user's order complaints in a refreshable list and loads it in two steps.
 * The first step fetches every complaint id for mStatus. The second fetches details for one page
 * of those ids at a time. A loadData refresh fetches the ids again, while load-more reuses the
 * stored mIdList to ask for the next page. checkEmpty switches between the list and the empty view
 * after each outcome.
 */
package com.belvitro.service.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.CommonIdList;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.covenant.R;
import com.belvitro.service.adapter.OrderComplaintAdapter;
import com.belvitro.service.http.ServiceHttpHelper;
import com.belvitro.service.model.CustomerCenterIndex;
import com.belvitro.service.model.OrderComplaintInfo;

import java.util.List;

/**
 * 订单申诉
 */
public class MyOrderComplaintFragment extends BaseRefreshFragment {

    private RecyclerView mRecyclerView;

    private LinearLayout mEmptyLl;

    private TextView mEmptyTv;

    private OrderComplaintAdapter mOrderComplaintAdapter;

    private List<CustomerCenterIndex.ConfigProblemType> mList;

    private int mStatus;

    private List<Long> mIdList;

    /**
     * The status travels in the fragment arguments under "status", so it is available again in
     * initView whenever the view is created.
     */
    public static MyOrderComplaintFragment newInstance(int status){
        MyOrderComplaintFragment fragment = new MyOrderComplaintFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_fragment_my_order_complaint, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        initRefreshLayout(view, true, true);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEmptyLl = view.findViewById(R.id.empty_ll);
        mEmptyTv = view.findViewById(R.id.empty_tv);

        // The status has to be read before the adapter is built, because OrderComplaintAdapter
        // captures it at construction; with no arguments it stays 0.
        Bundle bundle = getArguments();
        if(bundle != null){
            mStatus = bundle.getInt("status");
        }

        mOrderComplaintAdapter = new OrderComplaintAdapter(mStatus, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Puts 8dp of space above each item.
        int top = ScreenUtils.dp2px(getContext(), 8);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, top, 0 ,0);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setAdapter(mOrderComplaintAdapter);

        // Only status 0 calls showLoading before the first request. Each status sets its own
        // empty-state text.
        if(mStatus == 0){
            showLoading();
            mEmptyTv.setText(R.string.service_no_processing_problem);
        } else {
            mEmptyTv.setText(R.string.service_no_complete_problem);
        }

        // The first load starts directly from initView rather than through loadData.
        getIdList();
    }

    /**
     * 获取id列表
     */
    private void getIdList(){
        ServiceHttpHelper.getInstance().getMyOrderComplaintIdList(this, mStatus, new RxSubscriber<CommonIdList>() {
            @Override
            public void onSucc(CommonIdList data) {
                List<Long> list = null;
                if(data != null){
                    list = data.getIdList();
                }
                // A null response leaves mIdList null. getDetailList then takes its page from that
                // value, and a null or empty page only triggers the empty check.
                mIdList = list;
                getDetailList(mIdList);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    /**
     * 获取详情列表
     * @param fullList 完整id列表
     */
    private void getDetailList(List<Long> fullList){
        if(mOrderComplaintAdapter == null){
            return;
        }
        List<Long> pageIdList = getPageIdList(mOrderComplaintAdapter, fullList);
        // When there are no ids to fetch, no request is sent and only the empty state is updated.
        if(pageIdList == null || pageIdList.isEmpty()){
            checkEmpty();
            return;
        }
        ServiceHttpHelper.getInstance().getOrderComplaintList(this, pageIdList, new RxSubscriber<List<OrderComplaintInfo>>() {
            @Override
            public void onSucc(List<OrderComplaintInfo> data) {
                loadComplete();
                // isMore() is passed to setData along with the page, then the empty view is
                // checked again.
                mOrderComplaintAdapter.setData(data, isMore());
                checkEmpty();
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
                // A failed first page clears the adapter so earlier rows don't linger; a failed
                // load-more keeps the rows already shown.
                if(!isMore()){
                    mOrderComplaintAdapter.setData(null, false);
                    checkEmpty();
                }
            }
        });
    }

    @Override
    public void loadData(boolean isLoadMore) {
        super.loadData(isLoadMore);
        // Load-more skips refetching ids. A refresh fetches them again, which can pick up
        // complaints added since the last load.
        if(isLoadMore){
            getDetailList(mIdList);
        } else {
            getIdList();
        }
    }

    /**
     * 检查是否为空
     */
    public void checkEmpty(){
        // With no items the whole refresh layout is hidden and the empty view shown. Otherwise the
        // views are swapped back only if the refresh layout was hidden, so repeated non-empty
        // results change nothing.
        if(mOrderComplaintAdapter.getItemCount() == 0){
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.VISIBLE);
        } else {
            if(mRefreshLayout.getVisibility() != View.VISIBLE){
                mRefreshLayout.setVisibility(View.VISIBLE);
                mEmptyLl.setVisibility(View.GONE);
            }
        }
    }

}
