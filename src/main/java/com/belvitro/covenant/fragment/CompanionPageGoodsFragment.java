/*
 * Shows every goods item of a companion. When its view is created, it parses the JSON string in
 * the "info" argument into a CompanionDetailInfo and requests commodity details for that object's
 * agent goods ids. The empty view appears when there are no ids or the reply is empty. Otherwise
 * the results fill a vertical list, and tapping an item opens its detail screen. Request errors
 * are shown as a toast.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CommodityDetailActivity;
import com.belvitro.covenant.adapter.ShopCommodityAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.CompanionDetailInfo;

import java.util.List;

public class CompanionPageGoodsFragment extends BaseFragment {

    private CompanionDetailInfo companionDetailInfo;

    private View emptyView;
    private TextView emptyTv;
    private ImageView emptyImg;
    private RecyclerView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_list, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        emptyView = view.findViewById(R.id.list_emptyView);
        emptyTv = view.findViewById(R.id.list_emptyTv);
        emptyImg = view.findViewById(R.id.list_emptyImg);

        listView = view.findViewById(R.id.list_listView);

        // Without arguments, or when the JSON does not parse, no request is made and the list gets
        // no adapter.
        Bundle bundle = getArguments();
        if(bundle != null){
            String info = bundle.getString("info");
            companionDetailInfo = ObjUtils.json2Obj(info, CompanionDetailInfo.class);
            if(companionDetailInfo != null){
                getGoods(companionDetailInfo.getAgentGoodsIds());
            }
        }

        // The empty view's text and image are set here whether or not a request started; getGoods
        // only controls its visibility.
        emptyTv.setText("暂无商品");
        emptyImg.setImageResource(R.drawable.empty_goods);
    }

    private void initGoodsView(List<CommodityInfo> data){
        // Each call builds a new layout manager and adapter and replaces whatever the list had.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        ShopCommodityAdapter adapter = new ShopCommodityAdapter(data);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                CommodityInfo commodityInfo = (CommodityInfo) adapter.getItemObject(position);
                CommodityDetailActivity.start(getContext(),commodityInfo);
            }
        });
        listView.setAdapter(adapter);
    }

    private void getGoods(List<Long> ids){
        // ids must not be null. An empty list shows the empty view and skips the network call.
        if(ids.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        CovenantHttpHelper.getInstance().getCommodityDetails(this, ids, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> data) {
                // The adapter is still created for an empty reply, so the list and the empty view
                // are both set up on every success.
                emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                initGoodsView(data);
            }

            @Override
            public void onErr(AppException e) {
                // On failure only a toast is shown; the empty view's visibility is left as it was.
                toast(e.getMessage());
            }
        });
    }
}
