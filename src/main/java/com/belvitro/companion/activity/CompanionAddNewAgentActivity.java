/*
 * Lets the user search goods in a set of shops and pick new ones to act as agent for. The shop
 * list and the ids already chosen arrive in the launching intent. A search runs in two steps:
 * CompanionHttpHelper returns every matching goods id, those already chosen are removed, and
 * CovenantHttpHelper then fetches details for one page of the remaining ids at a time.
 * mGoodsIdList holds the full id result of the latest search. A refresh or a new keyword or shop
 * runs the search again, while load-more only pages further through that stored list. Selected
 * goods are sent through CompanionAgentCommodityManager and marked as agented in place, and
 * EventBus updates from other screens change single items.
 */
package com.belvitro.companion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.model.commodity.CommodityIds;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.companion.adapter.AgentCommodityAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.manager.CompanionAgentCommodityManager;
import com.belvitro.companion.widget.ShopListBarLayout;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 搜索伙伴新商品
 */
public class CompanionAddNewAgentActivity extends BaseRefreshActivity {

    private ShopListBarLayout mShopListBar;
    private RecyclerView mRecyclerView;
    private AgentCommodityAdapter mAdapter;

    /**
     * 0 means no single shop is chosen, so the search covers every shop in mShopIdList.
     */
    private long mShopId;
    /**
     * Built once from the intent's shops. It is null when no shops were passed.
     */
    private List<Long> mShopIdList;
    /**
     * Replaced by every search and read by load-more, so pages always come from the latest search.
     */
    private List<Long> mGoodsIdList;

    /**
     * Stays null when the intent carried no ids, and in that case no filtering is done.
     */
    private List<Long> mAgentGoodsIdList; //已选择的新商品id集合
    private List<ShopInfo> mShopList;

    public static void start(Context context, ArrayList<ShopInfo> shopList, List<Long> agentGoodsIds) {
        Intent intent = new Intent(context, CompanionAddNewAgentActivity.class);
        // The extra is omitted for a null or empty list, so the receiver sees no "shopList" string
        // at all.
        if (shopList != null && shopList.size() > 0) {
            intent.putExtra("shopList", ObjUtils.obj2Json(shopList));
        }
        // The Long values are unboxed into a long[] because Intent stores primitive long arrays.
        // initView reads them back with getLongArrayExtra.
        if (agentGoodsIds != null && agentGoodsIds.size() > 0) {
            int count = agentGoodsIds.size();
            long[] goodsIds = new long[count];
            for (int i = 0; i < count; i++) {
                goodsIds[i] = agentGoodsIds.get(i);
            }
            intent.putExtra("agentGoodsIds", goodsIds);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.companion_activity_add_new_agent);
        initView();
    }

    private void initView() {
        setTitleTv(getString(R.string.companion_add_new_agent));
        initRefreshLayout(true, true);

        mShopListBar = findViewById(R.id.shop_list_bar);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        mShopListBar.hideAddView();
        initListener();
        mAdapter = new AgentCommodityAdapter(this, null, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            String shops = intent.getStringExtra("shopList");
            if (!TextUtils.isEmpty(shops)) {
                // The TypeToken keeps the generic element type, so Gson builds ShopInfo objects
                // rather than untyped maps.
                mShopList = ObjUtils.json2Obj(shops, new TypeToken<List<ShopInfo>>() {
                }.getType());
            }
            long[] goodsIds = intent.getLongArrayExtra("agentGoodsIds");
            if (goodsIds != null && goodsIds.length > 0) {
                mAgentGoodsIdList = new ArrayList<>();
                for (long goodsId : goodsIds) {
                    mAgentGoodsIdList.add(goodsId);
                }
            }

            // The first search runs here with no keyword and covers all passed shops. It runs
            // before the shop bar gets its list.
            showLoading();
            mShopIdList = getShopIds();
            searchShopGoods(mShopIdList, null);
        }
        mShopListBar.setShopList(mShopList, 162);
    }

    public void initListener() {
        mShopListBar.addSearchTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the search text starts a new request using the current shop
                // filter.
                mShopListBar.showOrHideClear();
                search();
            }
        });

        mShopListBar.setShopItemListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 selects all shops, and the other positions are offset by one into
                // mShopList. For example, position 3 reads mShopList.get(2). A position past the
                // end falls back to 0, while a null entry leaves mShopId at its previous value.
                if (position == 0) {
                    mShopId = 0;
                } else {
                    position = position - 1;
                    if (mShopList != null && mShopList.size() > position) {
                        ShopInfo shopInfo = mShopList.get(position);
                        if (shopInfo != null) {
                            mShopId = shopInfo.getShopId();
                        }
                    } else {
                        mShopId = 0;
                    }
                }
                // Selections are cleared before searching again, so picks made under the previous
                // shop are not carried into the new result.
                mAdapter.clearSelect();
                search();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void search() {
        String keyWord = mShopListBar.getSearchText();
        List<Long> shopIds;
        // A chosen shop narrows the search to a one-element list. For example, with shop 7 chosen,
        // shopIds is [7] whatever mShopIdList holds.
        if (mShopId != 0) {
            shopIds = new ArrayList<>();
            shopIds.add(mShopId);
        } else {
            shopIds = mShopIdList;
        }
        searchShopGoods(shopIds, keyWord);
    }

    /**
     * 搜索店铺商品
     */
    private void searchShopGoods(List<Long> shopIds, String keyword) {
        CompanionHttpHelper.getInstance().searchShopGoods(this, shopIds, keyword, new RxSubscriber<CommodityIds>() {
            @Override
            public void onSucc(CommodityIds o) {
                List<Long> goodsIds = null;
                if (o != null) {
                    goodsIds = o.getGoodsIds();
                }
                // removeAll edits the list returned inside CommodityIds directly. For example, a
                // result of [1, 2, 3] with [2] already chosen becomes [1, 3].
                if (goodsIds != null && goodsIds.size() > 0 && mAgentGoodsIdList != null && mAgentGoodsIdList.size() > 0) {
                    //过滤已选择的新商品
                    goodsIds.removeAll(mAgentGoodsIdList);
                }
                mGoodsIdList = goodsIds;
                getCommodityInfoList(mGoodsIdList);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    /**
     * 获取商品详情
     */
    private void getCommodityInfoList(List<Long> goodsIds) {
        // Only the slice for the current page, as chosen by getPageIdList from the adapter and the
        // full list, is sent for details.
        List<Long> goodsIdList = getPageIdList(mAdapter, goodsIds);
        CovenantHttpHelper.getInstance().getCommodityDetails(this, goodsIdList, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> commodityInfos) {
                // Page 1 replaces the adapter's data, and each later page is appended to it.
                mAdapter.setData(commodityInfos, mPage > 1);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            // loadComplete is tied to onComplete rather than onSucc.
            @Override
            public void onComplete() {
                super.onComplete();
                loadComplete();
            }
        });
    }

    /**
     * Returns null, not an empty list, when there are no shops, and skips null entries. The search
     * is then sent with null shop ids.
     */
    private List<Long> getShopIds() {
        if (mShopList == null || mShopList.isEmpty()) {
            return null;
        }

        List<Long> shopIds = new ArrayList<>();
        for (ShopInfo shopInfo : mShopList) {
            if (shopInfo == null) {
                continue;
            }
            shopIds.add(shopInfo.getShopId());
        }
        return shopIds;
    }

    /**
     * At least one item must be selected, otherwise a toast asks for a selection and nothing is
     * sent.
     */
    public void onAgent(View view) {
        final List<CommodityInfo> selectList = mAdapter.getSelectList();
        if (selectList == null || selectList.isEmpty()) {
           toast(R.string.companion_please_select_agent_goods);
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (CommodityInfo info : selectList) {
            if (info == null) {
                continue;
            }
            ids.add(info.getId());
        }
        // Reached when every selected entry was null, and then nothing is sent.
        if (ids.isEmpty()) {
            return;
        }
        //处理代理
        CompanionAgentCommodityManager.agentGoods(this, null, ids, null, new MyOnClickListener() {
            @Override
            public void onClick(int index, Object data) {
                for (CommodityInfo info : selectList) {
                    if (info == null) {
                        continue;
                    }
                    info.setAgent(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanionEvent(CompanionEvent event) {
        if (event == null) {
            return;
        }

        // ACTION_COOPERATION_AGENT_GOODS_UPDATE carries a modified CommodityInfo. It is applied only
        // while this activity is alive and not the top activity.
        if (event.getAction() == CompanionEvent.ACTION_COOPERATION_AGENT_GOODS_UPDATE) {
            if (isFinishing()) {
                return;
            }
            if (event.getData() == null || !(event.getData() instanceof CommodityInfo)) {
                return;
            }
            // While this activity is on top, the update is ignored. Changes made here are already
            // applied by onAgent directly.
            if (AppManager.getInstance().getTopActivity() == this) {
                return;
            }

            CommodityInfo modifyInfo = (CommodityInfo) event.getData();
            mAdapter.modifyAgent(modifyInfo);
        }
    }

    @Override
    public void loadData(boolean isLoad) {
        if (isLoad) {
            getCommodityInfoList(mGoodsIdList);
        } else {
            search();
        }
    }
}
