/*
 * Lists a shop's goods with package goods placed first. Two sources feed one list: the plain goods
 * ids carried in the "info" JSON argument, and package ids fetched by shop id; each set of ids is
 * then resolved to CommodityInfo through getCommodityDetails. Each source fills its own list and
 * toggles its own empty view, and loadList merges both into the adapter's data whenever either
 * response arrives, so the order is the same whichever returns first. Tapping a row opens the
 * goods detail screen for goods types 0 and 1 and the package detail screen for any other type.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CommodityDetailActivity;
import com.belvitro.covenant.activity.CommodityPkgDetailActivity;
import com.belvitro.covenant.adapter.PageCommodityAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopPageGoodsFragment extends BaseFragment {

    private RecyclerView listView;
    private View pkgEmptyView;
    private View emptyView;
    private MyShopInfoDetail myShopInfoDetail;
    private PageCommodityAdapter commodityAdapter;

    /**
     * This merged list is what the adapter shows: pkgList first, then list. loadList rebuilds it
     * in place.
     */
    private List<CommodityInfo> data = new ArrayList<>();
    private List<CommodityInfo> pkgList = new ArrayList<>();
    private List<CommodityInfo> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.covenant_fragment_list_commodity, null);
        initView(v);
        return v;
    }

    private void initView(View v){
        pkgEmptyView = v.findViewById(R.id.list_pkgEmptyView);
        emptyView = v.findViewById(R.id.list_emptyView);
        listView = v.findViewById(R.id.list_listView);

        Bundle args = getArguments();
        if (args != null){
            String info = args.getString("info");
            myShopInfoDetail = ObjUtils.json2Obj(info, MyShopInfoDetail.class);
            if (myShopInfoDetail != null){
                getGoods(myShopInfoDetail.getGoodsIds(), false);
                // Package ids are not part of the detail, so they need an extra request by shop id
                // before their details can be fetched.
                getPkg(myShopInfoDetail.getResShop().getResSimpleShop().getShopId());
            }
        }

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        commodityAdapter = new PageCommodityAdapter(data);
        commodityAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View itemView, int position) {
                //跳转至商品主页
                CommodityInfo commodityInfo = (CommodityInfo) adapter.getItemObject(position);
                int goodType = commodityInfo.getGoodsType();
                // Types 0 and 1 open the single-goods screen, and every other value is treated as
                // a package.
                if (goodType == 1 || goodType == 0){
                    CommodityDetailActivity.start(getContext(), commodityInfo);
                }else{
                    CommodityPkgDetailActivity.start(getContext(), commodityInfo);
                }
            }
        });
        listView.setAdapter(commodityAdapter);
    }

    /**
     * data is rebuilt from scratch, so a second response adds to the view without duplicating the
     * first, and the package part always comes before the plain goods.
     */
    private void loadList(){
        data.clear();
        data.addAll(pkgList);
        data.addAll(list);
        commodityAdapter.notifyDataSetChanged();
    }

    /**
     * isPkg picks which empty view and which backing list a result belongs to. For example, with
     * no package ids only pkgEmptyView is shown and no request is made, while plain goods still
     * load and show.
     */
    private void getGoods(List<Long> ids, boolean isPkg){
        if (ids.isEmpty()){
            if (isPkg){
                pkgEmptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        CovenantHttpHelper.getInstance().getCommodityDetails(this, ids, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> data) {
                if (isPkg){
                    pkgEmptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    pkgList.addAll(data);
                }else{
                    emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    list.addAll(data);
                }
                loadList();
            }

            @Override
            public void onErr(AppException e) {
                // A failure only shows a toast; the matching empty view keeps its current state.
                toast(e.getMessage());
            }
        });
    }

    private void getPkg(long shopId){
        CovenantHttpHelper.getInstance().getCommodityPkgIds(shopId, this, new RxSubscriber<CommodityIds>() {
            @Override
            public void onSucc(CommodityIds t) {
                // The returned ids go through getGoods with isPkg true, so they land in pkgList
                // and control pkgEmptyView.
                getGoods(t.getGoodsIds(), true);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });
    }
}
