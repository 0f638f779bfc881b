/*
 * Manages a shop's commodities in two tabs: on sale, with packages listed first, and warehouse.
 * loadData takes the id lists for both tabs from the shop info. getCommodityDetails then fetches
 * the records for those ids and routes each result into saleList, wareroomList or pkgList. The two
 * load*ListView methods copy the chosen lists into the single list that backs the adapter. Both
 * tab switches and late responses go through commodityStatus. Menu actions change a commodity on
 * the server and post a shop update event instead of editing the lists here.
 */
package com.belvitro.covenant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.HomeEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.covenant.Constants;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.AddCommodityActivity;
import com.belvitro.covenant.activity.AddCommodityPkgActivity;
import com.belvitro.covenant.activity.CommodityDetailActivity;
import com.belvitro.covenant.activity.CommodityPkgDetailActivity;
import com.belvitro.covenant.adapter.CommodityAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.AddCommdityPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MgrCommodityFragment extends MgrBaseFragment implements View.OnClickListener{

    private View rootView;
    /**
     * Backing list shared with the adapter, and the only list it displays. It is cleared and
     * refilled in place so the adapter keeps the same reference.
     */
    private List<CommodityInfo> list = new ArrayList<>();
    private CommodityAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView saleTitleTv;
    private TextView wareroomTitleTv;
    /**
     * The selected tab, on sale or warehouse. The same value is sent as the status when
     * fetching commodity ids.
     */
    private int commodityStatus = Constants.COMMODITY_STATUS_SALE;
    private TextView tipTv;

    /**
     * Cached ids and records for each tab. A tab is refetched when its id count and record count
     * differ. pkgList is kept apart because it is merged into the on-sale view only.
     */
    private List<Long> saleIds = new ArrayList<>();
    private List<CommodityInfo> saleList = new ArrayList<>();
    private List<Long> wareroomIds = new ArrayList<>();
    private List<CommodityInfo> wareroomList = new ArrayList<>();
    private List<CommodityInfo> pkgList = new ArrayList<>();
    /**
     * Result of getShopPkgInfo. It stays null until that call succeeds, and until then adding a
     * package is refused.
     */
    private CommodityIds lowCommodityIds;

    /**
     * Maps the adapter's row menu to actions. On moves an item to sale status, off moves it to
     * warehouse status, edit opens the editor with the row's data, and delete removes it on the
     * server.
     */
    private CommodityAdapter.OnCommdityMenuListener menuListener = new CommodityAdapter.OnCommdityMenuListener() {
        @Override
        public void onCommodityOnClicked(long id) {
            updateCommodityStatus(id, Constants.COMMODITY_STATUS_SALE);
        }

        @Override
        public void onCommodityOffClicked(long id) {
            updateCommodityStatus(id, Constants.COMMODITY_STATUS_WAREROOM);
        }

        @Override
        public void onEditClicked(CommodityInfo data) {
            AddCommodityActivity.start(getContext(), data);
        }

        @Override
        public void onDeleteClicked(long id) {
            deleteCommodity(id);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_mgr_commodity, null);
        initView(view);
        return view;
    }

    /**
     * Keeps the root view so the later getShopPkgInfo callback can find the tip views in it.
     */
    private void initView(View view) {
        rootView = view;
        saleTitleTv = (TextView)view.findViewById(R.id.shop_commodity_sale);
        wareroomTitleTv = (TextView)view.findViewById(R.id.shop_commodity_wareroom);
        tipTv = (TextView)view.findViewById(R.id.shop_commodity_emptyTipTv);
        view.findViewById(R.id.pkg_add1).setOnClickListener(this);
        view.findViewById(R.id.pkg_add2).setOnClickListener(this);
        view.findViewById(R.id.shop_commodity_addShopImg).setOnClickListener(this);
        view.findViewById(R.id.shop_commodity_pkgTip).setOnClickListener(this);

        RecyclerView listView = (RecyclerView)view.findViewById(R.id.shop_commodity_listView);
        adapter = new CommodityAdapter(list);
        adapter.setOnCommdityMenuListener(menuListener);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                CommodityInfo commodityInfo = (CommodityInfo) adapter.getItemObject(position);
                // goods types 0 and 1 are single commodities, anything else is a package
                if (commodityInfo.getGoodsType() == 0 || commodityInfo.getGoodsType() == 1) {
                    CommodityDetailActivity.start(getContext(), commodityInfo);
                } else {
                    CommodityPkgDetailActivity.start(getContext(), commodityInfo);
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);

        saleTitleTv.setOnClickListener(this);
        wareroomTitleTv.setOnClickListener(this);

        // The on-sale tab is selected at start, matching the initial commodityStatus.
        saleTitleTv.setSelected(true);
        wareroomTitleTv.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop_commodity_addShopImg) {
            AddCommdityPopupWindow addCommdityPopupWindow = new AddCommdityPopupWindow(getContext());
            addCommdityPopupWindow.setOnAddCommodityListener(new AddCommdityPopupWindow.OnAddCommodityListener() {
                @Override
                public void onAddPkg() {
                    // Adding a package is allowed only when both base package ids are positive. A
                    // null result, or either id being zero or negative, shows the toast instead.
                    if (lowCommodityIds != null && lowCommodityIds.getLowfee1GoodsId() > 0 && lowCommodityIds.getLowfee2GoodsId() > 0) {
                        startActivity(new Intent(getContext(), AddCommodityPkgActivity.class));
                    } else {
                        toast("请先添加基础套餐");
                    }
                }
            });
            addCommdityPopupWindow.show(v);
        } else if (id == R.id.shop_commodity_sale) {
            onSaleClicked();
        } else if (id == R.id.shop_commodity_wareroom) {
            onWareroomClicked();
        } else if (id == R.id.pkg_add1) {
            AddCommodityPkgActivity.start(getContext(), 2);
        } else if (id == R.id.pkg_add2) {
            AddCommodityPkgActivity.start(getContext(), 3);
        } else if (id == R.id.shop_commodity_pkgTip) {
            showPkgTip();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh on resume happens only on the on-sale tab, since packages are shown only
        // there. getShopPkgInfo is called only here, so the base package tips update on resume.
        if (commodityStatus == Constants.COMMODITY_STATUS_SALE) {
            getPkgIds();
            getShopPkgInfo();
        }
    }

    private void onSaleClicked() {
        commodityStatus = Constants.COMMODITY_STATUS_SALE;
        saleTitleTv.setSelected(true);
        wareroomTitleTv.setSelected(false);
        // Details are refetched only when ids exist and the cached records don't match them in
        // count, for example 3 ids against 2 records. Otherwise the cache is redrawn, including
        // the empty case. Package ids are fetched again either way.
        if (!saleIds.isEmpty() && (saleList == null || saleIds.size() != saleList.size())) {
            getCommodityDetails(saleIds, false);
        } else {
            loadSaleListView(saleList, pkgList);
        }
        getPkgIds();
    }

    private void onWareroomClicked() {
        commodityStatus = Constants.COMMODITY_STATUS_WAREROOM;
        saleTitleTv.setSelected(false);
        wareroomTitleTv.setSelected(true);
        // Equal counts, including both being empty, redraw the cache without a request. Any other
        // count triggers a fetch for wareroomIds.
        if (wareroomList != null && wareroomIds.size() == wareroomList.size()) {
            loadWareRoomListView(wareroomList);
        } else {
            getCommodityDetails(wareroomIds, false);
        }
    }

    @Override
    public void loadData(MyShopInfoDetail shopInfoDetail) {
        super.loadData(shopInfoDetail);
        saleIds = shopInfoDetail.getInSalesGoodsIds();
        wareroomIds = shopInfoDetail.getWarehouseGoodsIds();
        initTabView();
    }

    private void loadSaleListView(List<CommodityInfo> saleList, List<CommodityInfo> pkgList) {
        list.clear();
        // Packages go before ordinary commodities, so with 2 packages and 3 on sale the rows are
        // the 2 packages followed by the 3 commodities.
        list.addAll(pkgList);
        list.addAll(saleList);
        // This method can run from a network callback before initView has created the adapter.
        // Returning early here also skips the title and tip views, which would not exist yet
        // either.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            return;
        }
        // The count includes packages, so the example above shows 5.
        saleTitleTv.setText("在售中(" + list.size() + ")");
        if (list.size() == 0) {
            tipTv.setText("您还没有销售中的商品哦~");
        } else {
            tipTv.setText("");
        }
    }

    private void loadWareRoomListView(List<CommodityInfo> tempList) {
        list.clear();
        list.addAll(tempList);
        adapter.notifyDataSetChanged();
        wareroomTitleTv.setText("仓库中(" + list.size() + ")");
        if (list.size() == 0) {
            tipTv.setText("仓库中空空如也~");
        } else {
            tipTv.setText("");
        }
    }

    /**
     * Titles are set from the id counts right away, before the details arrive. The on-sale count
     * adds pkgList's current size.
     */
    private void initTabView() {
        if (commodityStatus == Constants.COMMODITY_STATUS_SALE) {
            getCommodityDetails(saleIds, false);
        }
        else {
            getCommodityDetails(wareroomIds, false);
        }
        // This null check means the titles are set only after initView has assigned the text
        // views.
        if (saleTitleTv != null) {
            saleTitleTv.setText("在售中(" + (saleIds.size() + pkgList.size()) + ")");
            wareroomTitleTv.setText("仓库中(" + wareroomIds.size() + ")");
        }
    }

    private void getPkgIds() {
        CovenantHttpHelper.getInstance().getCommodityPkgIds(UserManager.getInstance().getMyShopId(), this, new RxSubscriber<CommodityIds>() {
            @Override
            public void onSucc(CommodityIds data) {
                // Package details go through the same fetch with isPkg set, so they land in
                // pkgList.
                getCommodityDetails(data.getGoodsIds(), true);
            }

            @Override
            public void onErr(AppException e) {

            }
        });
    }

    /**
     * Each base package tip is shown while its id is not positive. The shared tip view is shown if
     * either tip is missing and hidden only when both ids are positive.
     */
    private void getShopPkgInfo() {
        CovenantHttpHelper.getInstance().getShopPkgInfo(this, new RxSubscriber<CommodityIds>() {
            @Override
            public void onSucc(CommodityIds data) {
                lowCommodityIds = data;
                if (data.getLowfee1GoodsId() > 0) {
                    rootView.findViewById(R.id.pkg_tip1).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.pkg_tip1).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.pkg_tipView).setVisibility(View.VISIBLE);
                }
                if (data.getLowfee2GoodsId() > 0) {
                    rootView.findViewById(R.id.pkg_tip2).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.pkg_tip2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.pkg_tipView).setVisibility(View.VISIBLE);
                }
                if (data.getLowfee1GoodsId() > 0 && data.getLowfee2GoodsId() > 0) {
                    rootView.findViewById(R.id.pkg_tipView).setVisibility(View.GONE);
                }
            }

            @Override
            public void onErr(AppException e) {

            }
        });
    }

    /**
     * Asks the server for the ids of the selected tab's status and fetches their details. An empty
     * result leaves the lists untouched.
     */
    private void getCommodityIds() {
        CovenantHttpHelper.getInstance().getCommodityIds(this, UserManager.getInstance().getMyShopId(), commodityStatus, new RxSubscriber<CommodityIds>() {
            @Override
            public void onSucc(CommodityIds data) {
                if (!data.getGoodsIds().isEmpty()) {
                    getCommodityDetails(data.getGoodsIds(), false);
                }
            }

            @Override
            public void onErr(AppException e) {

            }
        });
    }

    /**
     * For an empty id list no request is made. On the on-sale tab it clears whichever list isPkg
     * names and redraws. On the warehouse tab an empty package list is cleared without a redraw,
     * and an empty commodity list clears and redraws the warehouse.
     */
    private void getCommodityDetails(List<Long> ids, boolean isPkg) {
        if (ids.isEmpty()) {
            if (commodityStatus == Constants.COMMODITY_STATUS_SALE) {
                if (isPkg) {
                    pkgList.clear();
                } else {
                    saleList.clear();
                }
                loadSaleListView(saleList, pkgList);
            }
            else if (isPkg) {
                pkgList.clear();
            }
            else {
                wareroomList.clear();
                loadWareRoomListView(wareroomList);
            }
            return;
        }
        // The tab is captured when the request starts. If the user switches tabs before the reply,
        // the result is still stored in the list for the tab that asked, but it is not drawn over
        // the other tab.
        final int requestType = commodityStatus;
        CovenantHttpHelper.getInstance().getCommodityDetails(this, ids, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> data) {
                // Package results are routed by isPkg. Other results go to whichever tab
                // commodityStatus named when the request was made, and are shown only if that tab
                // is still selected.
                if (isPkg) {
                    pkgList.clear();
                    pkgList.addAll(data);
                    // Package results are stored whatever the tab, but they are redrawn only on
                    // the on-sale tab because the warehouse view has no packages.
                    if (commodityStatus == Constants.COMMODITY_STATUS_SALE) {
                        loadSaleListView(saleList, pkgList);
                    }
                } else if (requestType == Constants.COMMODITY_STATUS_SALE) {
                    // The list is replaced rather than copied. A later tab click compares its size
                    // with saleIds to decide whether to refetch.
                    saleList = data;
                    if (requestType == commodityStatus) {
                        loadSaleListView(saleList, pkgList);
                    }
                } else {
                    wareroomList = data;
                    if (requestType == commodityStatus) {
                        loadWareRoomListView(wareroomList);
                    }
                }
            }

            @Override
            public void onErr(AppException e) {
                // Errors show the server message, and the lists keep their previous contents.
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    /**
     * Shows a loading state and sends the new status for one commodity. onComplete dismisses the
     * loading state after either success or failure.
     */
    private void updateCommodityStatus(long id, int status) {
        showLoading();
        CovenantHttpHelper.getInstance().updateCommodityStatus(this, id, status, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // The list is not edited locally. Success only posts HOME_MY_SHOP_UPDATE_REQ, and
                // the change appears after the list is reloaded.
                new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                toast("更新成功");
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

    /**
     * Deletes a commodity on the server. Like a status change, it does not touch the local lists,
     * and the row disappears only when the shop update event leads to a reload.
     */
    private void deleteCommodity(long id) {
        showLoading();
        CovenantHttpHelper.getInstance().deleteCommodity(this, id, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                toast("删除成功");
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

    /**
     * Shows a fixed explanation of base packages. It is opened from the package tip view.
     */
    private void showPkgTip() {
        showConfirmDialog("平台基础套餐", "1、没有套餐则不能强制消费\n2、增加套餐必须先增加基础套餐，之后才可以增加其他套餐");
    }
}
