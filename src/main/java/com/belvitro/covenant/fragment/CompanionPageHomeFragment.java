/*
 * Builds the home tab of a companion page from a CompanionDetailInfo parsed from the "info" JSON
 * argument. It has three sections: up to 3 goods in a vertical list, up to 4 news posts in a
 * two-column grid, and a horizontal list of cooperating shops. Goods and news are fetched by id
 * through CovenantHttpHelper and drawn when each reply arrives; shops come straight from the
 * parsed object. The "more" links ask a host CompanionPageActivity to switch to tab 1 for news or
 * tab 2 for agent goods. Each fetched section swaps to its own empty view when it has no ids.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CommodityDetailActivity;
import com.belvitro.covenant.activity.CompanionPageActivity;
import com.belvitro.covenant.activity.NewsDetailActivity;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.belvitro.covenant.adapter.CompanionShopAdapter;
import com.belvitro.covenant.adapter.ShopCommodityAdapter;
import com.belvitro.covenant.adapter.ShopNewsAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.CompanionDetailInfo;
import com.belvitro.covenant.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CompanionPageHomeFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView goodsListView;
    private RecyclerView newsListView;
    private RecyclerView shopsListView;
    private TextView shopsTv;

    private Button mImmediateContractBtn;
    private Button mJuxtapositionBtn;
    private View goodsView;
    private View goodsEmptyView;
    private View newsView;
    private View newsEmptyView;

    private CompanionDetailInfo companionDetailInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_companion_page_home, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        goodsListView = view.findViewById(R.id.companion_page_goodsListView);
        newsListView = view.findViewById(R.id.companion_page_newsListView);
        shopsListView = view.findViewById(R.id.companion_page_shopListView);
        shopsTv = view.findViewById(R.id.companion_page_shopsTv);

        goodsView = view.findViewById(R.id.companion_page_goodsView);
        goodsEmptyView = view.findViewById(R.id.companion_page_goodsEmptyView);
        newsView = view.findViewById(R.id.companion_page_newsView);
        newsEmptyView = view.findViewById(R.id.companion_page_newsEmptyView);

        // Only these two views are given this fragment as their click listener.
        view.findViewById(R.id.companion_page_moreAgent).setOnClickListener(this);
        view.findViewById(R.id.companion_page_moreNews).setOnClickListener(this);

        Bundle bundle = getArguments();
        if(bundle != null){
            String info = bundle.getString("info");
            // If parsing yields null, none of the three sections is loaded or filled.
            companionDetailInfo = ObjUtils.json2Obj(info, CompanionDetailInfo.class);
            if(companionDetailInfo != null){
                getGoods(companionDetailInfo.getAgentGoodsIds());
                getShopNews(companionDetailInfo.getUserPostIds());
                // Shops are shown at once from the parsed data, while goods and news appear only
                // after their requests return.
                initShopsView(companionDetailInfo.getCoopShopInfoList());
            }
        }
    }

    /**
     * Dispatches clicks by view id. The tab switches happen only when the host activity is a
     * CompanionPageActivity; under any other host the click does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.shop_page_toNavi){

        }
        else if(id == R.id.shop_page_toCall){

        }
        else if(id == R.id.shop_page_toChat){

        }
        else if(id == R.id.immediate_contract_btn){
            toOrder();
        }
        else if(id == R.id.companion_page_moreNews){
            if(getActivity() instanceof CompanionPageActivity){
                ((CompanionPageActivity)getActivity()).toTab(1);
            }
        }
        else if(id == R.id.companion_page_moreAgent){
            if(getActivity() instanceof CompanionPageActivity){
                ((CompanionPageActivity)getActivity()).toTab(2);
            }
        }
    }

    private void toOrder(){
    }

    private void initGoodsView(List<CommodityInfo> data){
        // Every successful goods reply creates a new manager and adapter for the list.
        goodsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        ShopCommodityAdapter adapter = new ShopCommodityAdapter(data);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                CommodityInfo commodityInfo = (CommodityInfo) adapter.getItemObject(position);
                CommodityDetailActivity.start(getContext(), commodityInfo);
            }
        });
        goodsListView.setAdapter(adapter);
    }

    private void initNewsView(List<NewsInfo> data){
        // Two columns with an 8 dp gap, converted to pixels for SpaceItemDecoration; for example,
        // on a screen of density 2 this gives a 16 px gap.
        newsListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        newsListView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(getContext(), 8)));
        ShopNewsAdapter adapter = new ShopNewsAdapter(data);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                NewsInfo shopNewsInfo = (NewsInfo) adapter.getItemObject(position);
                NewsDetailActivity.start(getContext(),shopNewsInfo);
            }
        });
        newsListView.setAdapter(adapter);
    }

    private void initShopsView(List<ShopInfo> data){
        // The header ends with the shop count in parentheses, e.g. "(5)" for five shops; data must
        // not be null here.
        shopsTv.setText("表演合作场所(实体商户)(" + data.size() + ")");
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        shopsListView.setLayoutManager(manager);

        CompanionShopAdapter adapter = new CompanionShopAdapter(data);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                ShopInfo shopInfo = (ShopInfo) adapter.getItemObject(position);
                // Opens the shop page for the tapped shop's id, passing true as the third
                // argument.
                ShopPageActivity.start(getContext(), shopInfo.getShopId(), true);
            }
        });
        shopsListView.setAdapter(adapter);
    }

    private void getGoods(List<Long> ids){
        // An empty id list hides the goods section and shows its empty view without a request.
        if(ids.isEmpty()){
            goodsEmptyView.setVisibility(View.VISIBLE);
            goodsView.setVisibility(View.GONE);
            return;
        }

        // Example: with 5 ids, temp becomes a subList view of ids 0..2, which is backed by ids
        // rather than copied; with 2 ids, both are copied into the new list.
        List<Long> temp = new ArrayList<>();
        if(ids.size() > 3) {
            temp = ids.subList(0,3);
        }else{
            temp.addAll(ids);
        }
        CovenantHttpHelper.getInstance().getCommodityDetails(this, temp, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> data) {
                // The goods section is shown on any success, even if the reply list is empty.
                goodsEmptyView.setVisibility(View.GONE);
                goodsView.setVisibility(View.VISIBLE);
                initGoodsView(data);
            }

            @Override
            public void onErr(AppException e) {
                // On failure the message is toasted and the section's visibility is left
                // unchanged.
                toast(e.getMessage());
            }
        });
    }

    private void getShopNews(List<Long> ids){
        // An empty id list hides the news section and shows its empty view without a request.
        if(ids.isEmpty()){
            newsEmptyView.setVisibility(View.VISIBLE);
            newsView.setVisibility(View.GONE);
            return;
        }

        List<Long> temp = new ArrayList<>();
        // Same capping as for goods but at 4: with 6 ids only the first 4 are requested, matching
        // two full rows of the grid.
        if(ids.size() > 4) {
            temp = ids.subList(0,4);
        }else{
            temp.addAll(ids);
        }
        CovenantHttpHelper.getInstance().getCompanionNewsDetails(this, temp, new RxSubscriber<List<NewsInfo>>() {
            @Override
            public void onSucc(List<NewsInfo> data) {
                // As with goods, any success shows the news section, even for an empty reply.
                newsEmptyView.setVisibility(View.GONE);
                newsView.setVisibility(View.VISIBLE);
                initNewsView(data);
            }

            // A failed news request shows no message and changes no view.
            @Override
            public void onErr(AppException e) {

            }
        });
    }
}
