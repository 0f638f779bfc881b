/*
 * Shows the goods the user is an agent for, with a shop dropdown and a keyword box that narrow the
 * list. The agent goods ids are loaded first and kept as the reference list. With no shop and no
 * keyword, that whole list is paged. Otherwise a shop search returns goods ids, and only those
 * also in the agent list are kept. The filtered ids go in mGoodsIdList, and page details are
 * fetched from it. A separate request fills the shop dropdown, and its ids scope searches across
 * all shops. Event bus messages reload goods or shops, and the new-goods banner follows the latest
 * agent response.
 */
package com.belvitro.companion.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.companion.activity.CompanionAddNewAgentActivity;
import com.belvitro.companion.activity.CompanionNewTodayActivity;
import com.belvitro.companion.adapter.AgentCommodityAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.model.CompanionAgentGoodInfo;
import com.belvitro.companion.widget.ShopListBarLayout;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.ShopBaseFeeInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的货架
 */
public class MyShelfFragment extends BaseRefreshFragment implements View.OnClickListener {

    private ShopListBarLayout mShopListBar;
    private LinearLayout mNewCommodityLl;
    private TextView mIgnoreTv, mSeeTv;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoGoodsLl;
    private AgentCommodityAdapter mAdapter;

    /**
     * Set by the ignore button and never cleared in this fragment, so after that the new-goods
     * banner stays hidden even when later responses report new goods.
     */
    private boolean mIsIgnore;// 是否忽略
    private List<Long> mAgentGoodsIdList;// 代理的商品列表
    private List<ShopInfo> mShopList;
    /**
     * Ids of the entries in mShopList. They are the search scope when no single shop is chosen,
     * and null when there are no shops.
     */
    private List<Long> mShopIdList;
    /**
     * Ids currently being paged: the whole agent list when no filter is set, or the filtered
     * search result otherwise.
     */
    private List<Long> mGoodsIdList;
    private long mShopId;// 精标/模糊查询时，需要的店铺ID
    /**
     * The last agent-goods response. It supplies the goods ids for the add screen and the
     * new-goods ids for the banner and its screen.
     */
    private CompanionAgentGoodInfo mCompanionAgentGoodInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.companion_fragment_my_shelf, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initRefreshLayout(view, true, true);
        mShopListBar = view.findViewById(R.id.shop_list_bar);
        mNewCommodityLl = view.findViewById(R.id.new_commodity_ll);
        mIgnoreTv = view.findViewById(R.id.ignore_tv);
        mSeeTv = view.findViewById(R.id.see_tv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mNoGoodsLl = view.findViewById(R.id.no_goods_ll);

        initListener();

        mAdapter = new AgentCommodityAdapter(null, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // Goods and shops load in parallel. The false argument means this shop response only fills
        // the dropdown and does not reload goods.
        showLoading();
        agentGoodsList(0);
        cooperationShopList(false);
    }

    public void initListener() {
        mIgnoreTv.setOnClickListener(this);
        mSeeTv.setOnClickListener(this);
        mShopListBar.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add does nothing until an agent-goods response has arrived.
                if (mCompanionAgentGoodInfo == null) {
                    return;
                }
                // A fresh ArrayList is built, so the add screen gets all current shops in its own
                // list, or an empty one when there are none.
                ArrayList<ShopInfo> list = new ArrayList<>();
                if (mShopList != null && mShopList.size() > 0) {
                    list.addAll(mShopList);
                }
                CompanionAddNewAgentActivity.start(getContext(), list, mCompanionAgentGoodInfo.getGoodsIds());
            }
        });

        mShopListBar.addSearchTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns search, which resets to page one and sends a new request.
                mShopListBar.showOrHideClear();
                search();
            }
        });

        mShopListBar.setShopItemListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the all-shops entry, so later positions are shifted by one:
                // position 2 reads mShopList.get(1), and a position past the list's end falls back
                // to 0.
                if (position == 0) {
                    mShopId = 0;
                } else {
                    int index = position - 1;
                    if (mShopList != null && mShopList.size() > index) {
                        ShopInfo shop = mShopList.get(index);
                        // A null shop entry leaves mShopId as it was.
                        if (shop != null) {
                            mShopId = shop.getShopId();
                        }
                    } else {
                        mShopId = 0;
                    }
                }
                search();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * 精标/模糊查询
     */
    private void search() {
        // Any filter change restarts paging at the first page.
        mPage = 1;
        String searchStr = mShopListBar.getSearchText();
        // With no shop and no keyword, the agent list is refetched in full. Otherwise the search
        // is scoped to the chosen shop, or to every cooperating shop when mShopId is 0 but a
        // keyword is set.
        if (mShopId == 0 && TextUtils.isEmpty(searchStr)) {
            agentGoodsList(mShopId);
        } else {
            List<Long> list = null;
            if (mShopId != 0) {
                list = new ArrayList<>();
                list.add(mShopId);
            } else {
                list = mShopIdList;
            }
            searchShopGoods(list, searchStr);
        }
    }

    private void agentGoodsList(long shopId) {
        CompanionHttpHelper.getInstance().agentGoodsList(this, shopId, new RxSubscriber<CompanionAgentGoodInfo>() {
            @Override
            public void onSucc(CompanionAgentGoodInfo data) {
                mCompanionAgentGoodInfo = data;
                if (data == null) {
                    mAgentGoodsIdList = null;
                } else {
                    mAgentGoodsIdList = data.getGoodsIds();
                }
                // mAgentGoodsIdList stays as the reference that search results are filtered
                // against, and mGoodsIdList starts out as all of it.
                mGoodsIdList = mAgentGoodsIdList;
                // If a shop or keyword was set while this request was running, the result is
                // narrowed through search instead of being shown in full.
                if (mShopId == 0 && TextUtils.isEmpty(mShopListBar.getSearchText())) {
                    getCommodityInfoList(mGoodsIdList);
                } else {
                    search();
                }
                // The banner and empty view follow this response even when the list itself is
                // narrowed by search.
                checkAgent();
            }

            @Override
            public void onErr(AppException e) {
                // On failure the earlier goods and state are kept, and only the load state is
                // ended.
                Logs.e(e);
                toast(e.getMessage());
                loadComplete();
            }
        });
    }

    private void getCommodityInfoList(List<Long> all) {
        // Requests details for the ids that getPageIdList picks for the adapter, drawn from
        // whichever list is current: the full agent list or a search result.
        List<Long> page = getPageIdList(mAdapter, all);
        CovenantHttpHelper.getInstance().getCommodityDetails(this, page, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> data) {
                if (data != null && data.size() > 0) {
                    // Every item loaded here is flagged as an agent item before it reaches the
                    // adapter; null entries are skipped.
                    for (CommodityInfo commodity : data) {
                        if (commodity == null) {
                            continue;
                        }
                        commodity.setAgent(true);
                    }
                }
                // mPage > 1 tells the adapter whether this page follows earlier ones.
                mAdapter.setData(data, mPage > 1);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadComplete();
            }
        });
    }

    private void checkAgent() {
        if (mCompanionAgentGoodInfo == null) {
            return;
        }
        List<Long> agentList = mCompanionAgentGoodInfo.getGoodsIds();
        // An empty or missing agent list swaps the refresh layout for the no-goods view.
        if (agentList == null || agentList.isEmpty()) {
            mNoGoodsLl.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else if (mNoGoodsLl.getVisibility() == View.VISIBLE) {
            mNoGoodsLl.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        // 显示新品提醒
        List<Long> newAgentList = mCompanionAgentGoodInfo.getNewGoodsIds();
        // The banner shows only when the response has new goods ids and the user has not pressed
        // ignore.
        if (newAgentList == null || newAgentList.isEmpty() || mIsIgnore) {
            mNewCommodityLl.setVisibility(View.GONE);
        } else {
            mNewCommodityLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ignore_tv) {
            mIsIgnore = true;
            mNewCommodityLl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.see_tv) {
            if (mCompanionAgentGoodInfo == null) {
                return;
            }
            // Opens the new-goods screen with the new ids from the latest agent response.
            CompanionNewTodayActivity.start(getContext(), mCompanionAgentGoodInfo.getNewGoodsIds());
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    private void cooperationShopList(boolean isShopChange) {
        CompanionHttpHelper.getInstance().shopCoopList(this, new RxSubscriber<List<ShopBaseFeeInfo>>() {
            @Override
            public void onSucc(List<ShopBaseFeeInfo> data) {
                // An empty response sets the list to null. Otherwise the same list object is
                // cleared and refilled when it already exists.
                if (data == null || data.isEmpty()) {
                    mShopList = null;
                } else {
                    if (mShopList == null) {
                        mShopList = new ArrayList<>();
                    } else {
                        mShopList.clear();
                    }

                    for (ShopBaseFeeInfo shop : data) {
                        // Entries without a simple shop are skipped, so mShopList can be shorter
                        // than the response, and dropdown positions follow mShopList rather than
                        // the response.
                        if (shop == null || shop.getResSimpleShop() == null) {
                            continue;
                        }
                        mShopList.add(shop.getResSimpleShop());
                    }
                }
                // The shop ids are rebuilt before the dropdown is updated, so a search started
                // from the dropdown uses the new scope.
                setShopIds();
                mShopListBar.setShopList(mShopList, 160);
                if (isShopChange) {
                    // After a shop change, goods are reloaded only when no shop is chosen or the
                    // chosen shop has left the list. A still-present chosen shop keeps its current
                    // results.
                    if (mShopId == 0 || !isContainShop(mShopList, mShopId)) {
                        agentGoodsList(0);
                    }
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                toast(e.getMessage());
            }
        });
    }

    /**
     * Scans the list for a matching shop id. It returns false for a null or empty list and skips
     * null entries.
     */
    private boolean isContainShop(List<ShopInfo> shopList, long shopId) {
        if (shopList == null || shopList.isEmpty()) {
            return false;
        }
        for (ShopInfo shop : shopList) {
            if (shop == null) {
                continue;
            }
            if (shop.getShopId() == shopId) {
                return true;
            }
        }
        return false;
    }

    private void searchShopGoods(List<Long> shopIds, String keyWord) {
        CompanionHttpHelper.getInstance().searchShopGoods(this, shopIds, keyWord, new RxSubscriber<CommodityIds>() {
            @Override
            public void onSucc(CommodityIds data) {
                List<Long> all = null;
                if (data != null) {
                    all = data.getGoodsIds();
                }
                List<Long> list = null;
                // Keeps only search hits that are also agent goods, in search order. For example,
                // hits [3, 4, 8] with agent ids [4, 8, 10] give [4, 8].
                if (all != null && all.size() > 0) {
                    if (mAgentGoodsIdList != null && !mAgentGoodsIdList.isEmpty()) {
                        list = new ArrayList<>();
                        for (Long goodsId : all) {
                            if (mAgentGoodsIdList.contains(goodsId)) {
                                list.add(goodsId);
                            }
                        }
                    }
                }
                // The list is null when the search found nothing or no agent goods are known. That
                // null is what getCommodityInfoList and later load-more calls receive.
                mGoodsIdList = list;
                getCommodityInfoList(mGoodsIdList);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    /**
     * Derives the id scope from mShopList, skipping null entries; no shops gives null rather than
     * an empty list.
     */
    private void setShopIds() {
        if (mShopList == null || mShopList.isEmpty()) {
            mShopIdList = null;
            return;
        }
        List<Long> shopIds = new ArrayList<>();
        for (ShopInfo shopInfo : mShopList) {
            if (shopInfo == null) {
                continue;
            }
            shopIds.add(shopInfo.getShopId());
        }
        mShopIdList = shopIds;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanionEvent(CompanionEvent event) {
        if (event == null) {
            return;
        }
        int action = event.getAction();
        switch (action) {
            default:
                break;
            // ACTION_COOPERATION_AGENT_GOODS_UPDATE reloads the agent goods.
            // ACTION_COMPANION_RELIEVE_SHOP_COOPERATION rebuilds the shop list and may reload goods.
            case CompanionEvent.ACTION_COOPERATION_AGENT_GOODS_UPDATE:
                agentGoodsList(0);
                break;
            case CompanionEvent.ACTION_COMPANION_RELIEVE_SHOP_COOPERATION:
                // 更新店铺下拉列表
                cooperationShopList(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event == null || isFinishing()) {
            return;
        }
        int action = event.getAction();
        if (action == UserEvent.ACTION_USER_INFO_UPDATE) {
            // 更新店铺下拉列表
            cooperationShopList(true);
        }
    }

    @Override
    public void loadData(boolean isLoadMore) {
        // Load-more pages through the current id list, while a refresh reruns search from page one
        // using the current shop and keyword.
        if (isLoadMore) {
            getCommodityInfoList(mGoodsIdList);
        } else {
            search();
        }
    }
}
