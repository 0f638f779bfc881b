/*
 * Lets the user build an order by picking shops or companions, then hands the selection to
 * ConfirmOrderActivity. The search settings arrive as JSON in the launching intent. getShopIds or
 * getCompanionIds fetches the full ID list for the current settings, and sortShopList or
 * sortCompanionList copies, filters and sorts it locally. getData then asks the server for details
 * for one page-sized slice only. The selectMode string decides which adapter, list and request
 * each shared method uses. The shared orderSearchConfig is changed by the area picker, the tabs
 * and getSearchConfig before each fetch.
 */
package com.belvitro.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.OrderCompanionId;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderSearchConfig;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.AddrDialog;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CompanionPageActivity;
import com.belvitro.covenant.activity.ShopPageActivity;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.SexMoreDialog;
import com.belvitro.order.adapter.ComplexSortAdapter;
import com.belvitro.order.adapter.OrderCompanionAdapter;
import com.belvitro.order.adapter.OrderShopAdapter;
import com.belvitro.order.model.SortItem;
import com.belvitro.order.utils.OrderComparator;
import com.belvitro.order.widget.dialog.AreaOpenTipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigureOrderActivity extends BaseRefreshActivity {

    /**
     * Holds "shop" or "companion"; every mode-dependent branch compares against "shop", so any
     * other value behaves as companion mode.
     */
    private String selectMode = "shop";
    /**
     * sortId is the code given to OrderComparator; sexCode 0 means no gender filter; categoryId
     * stays -1 until initTab copies the first category's ID.
     */
    private int sortId = 0, sexCode, categoryId = -1;
    private TextView timeTv, hourTv, numTv, modeTv, shopNumTv, companionNumTv, emptyTv, areaTv;
    private AddrDialog dialog;
    private EditText keyEt;
    private RecyclerView listView, sortListView;
    private OrderShopAdapter shopAdapter;
    private OrderCompanionAdapter companionAdapter;
    /**
     * shopIdData is the unsorted server result and is replaced by reference on each fetch;
     * orderShopIds is the instance passed to the shop adapter's constructor and is cleared and
     * refilled in place as the sorted working list.
     */
    private List<OrderShopId> shopIdData = new ArrayList<>(), orderShopIds = new ArrayList<>();
    /**
     * Same split as for shops: companionIdData is the raw server list, and orderCompanionIds is
     * the gender-filtered, sorted list that paging reads from.
     */
    private List<OrderCompanionId> companionIdData = new ArrayList<>(), orderCompanionIds = new ArrayList<>();
    private ImageView sexImg;
    private SexMoreDialog sexMoreDialog;
    private RadioButton complexRb;
    private View complexSortView, orderTipView;
    private ComplexSortAdapter sortAdapter;
    /**
     * Shared by the area picker, initArea, getSearchConfig and getOrderReq, so changes made by one
     * are seen by the others.
     */
    private OrderSearchConfig orderSearchConfig = new OrderSearchConfig();
    /**
     * Set when the group selects the first sort button, so the click that caused that selection
     * does not also open the sort panel.
     */
    private boolean isFirstChecked = false;
    private AreaOpenTipDialog areaOpenTipDialog;


    /**
     * Serializes the config to JSON under "config"; initView parses it back and falls back to a
     * fresh config if parsing yields null.
     */
    public static void start(Context context, OrderSearchConfig orderSearchConfig) {
        Intent intent = new Intent(context, ConfigureOrderActivity.class);
        intent.putExtra("config", ObjUtils.obj2Json(orderSearchConfig));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_order_configure);

        initView();
    }

    private void initData() {

    }

    private void initView() {
        initRefreshLayout(true, true);

        timeTv = findViewById(R.id.order_config_timeTv);
        hourTv = findViewById(R.id.order_config_hourTv);
        numTv = findViewById(R.id.order_config_numTv);
        complexSortView = findViewById(R.id.order_config_complexSortView);
        sortListView = findViewById(R.id.order_config_complexListView);
        keyEt = findViewById(R.id.location_et);
        modeTv = findViewById(R.id.order_config_modeTv);
        shopNumTv = findViewById(R.id.order_config_shopNumTv);
        companionNumTv = findViewById(R.id.order_config_companionNumTv);
        sexImg = findViewById(R.id.order_config_sexImg);
        listView = findViewById(R.id.order_config_listView);
        areaTv = findViewById(R.id.order_config_areaTv);
        orderTipView = findViewById(R.id.order_config_tipView);

        initListView();
        initFilterRG();
        initTab();

        sortListView.setLayoutManager(new LinearLayoutManager(this));

        keyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs once per action: for an IME action without a KeyEvent, or on key
                // down. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search();
                    }
                }
                return false;
            }
        });


        // With no extras the default config from the field initializer is kept, and the summary
        // TextViews keep their layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String config = bundle.getString("config");
            orderSearchConfig = ObjUtils.json2Obj(config, OrderSearchConfig.class);
            // A config that fails to parse is replaced by an empty one, and the summary labels are
            // not filled.
            if (orderSearchConfig == null) {
                orderSearchConfig = new OrderSearchConfig();
            } else {
                numTv.setText(orderSearchConfig.getCustomerUserNum() + "人");
                hourTv.setText(orderSearchConfig.getAppointServiceHourNum() + "小时");
                if (StringUtils.isNotEmpty(orderSearchConfig.getAppointArriveShopTime())) {
                    timeTv.setText(orderSearchConfig.getAppointArriveShopTime());
                } else {
                    timeTv.setText("现在");
                }
            }
        }

        initArea();

        getShopIds();
    }

    /**
     * An explicit area ID above zero wins; otherwise the last known location supplies the district
     * name and its adCode, which becomes the area ID and the source of the city ID.
     */
    private void initArea() {
        int areaId = orderSearchConfig.getAreaId();
        if (areaId > 0) {
            areaTv.setText(ConfigManager.getInstance().getAreaNameById(areaId));
        } else {
            if (AMapLocationManager.getInstance().getLastLocation() != null) {
                areaTv.setText(AMapLocationManager.getInstance().getLastLocation().getDistrict());
                String id = AMapLocationManager.getInstance().getLastLocation().getAdCode();
                // An empty adCode leaves the IDs unchanged, so only the label reflects the
                // location.
                if (StringUtils.isNotEmpty(id)) {
                    orderSearchConfig.setAreaId(Integer.parseInt(id));
                    orderSearchConfig.setCityId(StringUtils.getCityIdByAreaId(id));
                }
            }
        }
    }

    /**
     * Both adapters are built up front, and switchMode later swaps which one the single
     * RecyclerView shows; expanding a row fetches that row's linked items through getCompanions or
     * getShopInfo.
     */
    private void initListView() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter = new OrderShopAdapter(orderShopIds);
        shopAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                OrderShopId orderShopId = (OrderShopId) adapter.getItemObject(position);
                ShopPageActivity.start(ConfigureOrderActivity.this, orderShopId.getShopId(), false);
            }
        });
        shopAdapter.setOnOrderShopListener(new OrderShopAdapter.OnOrderShopListener() {
            @Override
            public void onShopSelected(long shopId, List<Long> chatUserIds) {
                getCompanions(shopId, chatUserIds);
            }

            @Override
            public void onCheckStatusChanged(List<Long> shopIds, List<Long> companionIds) {
                // These counters are the only selection state next() checks, so each adapter must
                // report changes here for the "0" test to work.
                shopNumTv.setText(shopIds.size() + "");
                companionNumTv.setText(companionIds.size() + "");
            }
        });
        listView.setAdapter(shopAdapter);

        companionAdapter = new OrderCompanionAdapter(orderCompanionIds);
        companionAdapter.setOnOrderCompanionListener(new OrderCompanionAdapter.OnOrderCompanionListener() {
            @Override
            public void onCompanionSelected(long chatUserId, List<Long> shopIds) {
                getShopInfo(chatUserId, shopIds);
            }

            @Override
            public void onCheckStatusChanged(List<Long> companionIds, List<Long> shopIds) {
                shopNumTv.setText(shopIds.size() + "");
                companionNumTv.setText(companionIds.size() + "");
            }
        });

        companionAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                OrderCompanionId orderCompanionId = (OrderCompanionId) adapter.getItemObject(position);
                CompanionPageActivity.start(ConfigureOrderActivity.this, orderCompanionId.getChatUserId());
            }
        });

        // Hides the tip banner while the user scrolls down and shows it again on scroll up.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Moves within ±10 pixels per callback are ignored, so small jitter does not
                // toggle the banner.
                if (dy > 10) {
                    if (orderTipView.isShown()) {
                        orderTipView.setVisibility(View.GONE);
                    }
                } else if (dy < -10) {
                    if (!orderTipView.isShown()) {
                        orderTipView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Buttons 1–3 map straight to sort codes 1–3, and the first button uses whatever code the sort
     * panel last chose; every change ends in filterData.
     */
    private void initFilterRG() {
        RadioGroup filterGroup = findViewById(R.id.order_config_filterRb);

        complexRb = findViewById(R.id.order_config_sortRb0);
        complexRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RadioButton click checks the button first and then calls this listener, so a
                // tap that newly selects this button arrives here with the flag set and is
                // swallowed. Only a tap on the already-checked button opens the panel.
                if (isFirstChecked) {
                    isFirstChecked = false;
                    return;
                }
                if (complexRb.isChecked()) {
                    showSortView();
                }
            }
        });
        // Checked before the group listener is attached, so this initial selection triggers no
        // sort and no fetch.
        complexRb.setChecked(true);
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.order_config_sortRb0) {
                    isFirstChecked = true;
                    // Restores the code last picked in the sort panel; until the panel has been
                    // opened once, the default sort is 0.
                    if (sortAdapter != null) {
                        sortId = sortAdapter.getSortId();
                    } else {
                        sortId = 0;
                    }
                } else if (checkedId == R.id.order_config_sortRb1) {
                    dismissSortView(null);
                    sortId = 1;
                } else if (checkedId == R.id.order_config_sortRb2) {
                    dismissSortView(null);
                    sortId = 2;
                } else if (checkedId == R.id.order_config_sortRb3) {
                    dismissSortView(null);
                    sortId = 3;
                }
                filterData();
            }
        });
    }

    /**
     * Adds one tab per configured shop category and tags each tab with its category ID.
     */
    private void initTab() {
        TabLayout tabLayout = findViewById(R.id.order_config_tabLayout);
        for (ShopCategory shopCategory : ConfigManager.getInstance().getShopCategory()) {
            // Only the first category's ID is kept, matching the tab the layout selects first.
            if (categoryId == -1) {
                categoryId = shopCategory.getShopCategoryId();
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(shopCategory.getShopCategoryId());
            tab.setText(shopCategory.getShopCategoryName());
            View view = LayoutInflater.from(this).inflate(R.layout.covenant_config_tab_item, null);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(shopCategory.getShopCategoryName());
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        // Attached after the tabs are added, so the automatic selection of the first tab does not
        // fire a search.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int id = (int) tab.getTag();
                // Selecting the category already in use does nothing; any other tab triggers a new
                // server search.
                if (id != categoryId) {
                    categoryId = id;
                    search();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The dialog is built once and reused; a changed gender only re-filters the IDs already loaded
     * and makes no new ID request.
     */
    public void filterSex(View view) {
        if (sexMoreDialog == null) {
            sexMoreDialog = new SexMoreDialog(this);
            sexMoreDialog.setOnSexSelectListener(new SexMoreDialog.OnSexSelectListener() {
                @Override
                public void onSexSelected(int code) {
                    // Codes 1 and 2 get gendered icons, and every other code shows the "all" icon.
                    if (code != sexCode) {
                        sexCode = code;
                        if (code == 1) {
                            sexImg.setImageResource(R.drawable.covenant_sex_male);
                        } else if (code == 2) {
                            sexImg.setImageResource(R.drawable.covenant_sex_female);
                        } else {
                            sexImg.setImageResource(R.drawable.covenant_sex_all);
                        }

                        // This runs in either mode; sortCompanionList reads companionIdData, which
                        // is empty until companion mode has fetched once.
                        sortCompanionList();
                    }
                }
            });
        }
        sexMoreDialog.show();
    }

    /**
     * Picking a province or city without an area changes nothing; a full pick updates both IDs on
     * the shared config and searches again.
     */
    public void selectArea(View view) {
        if (dialog == null) {
            dialog = new AddrDialog(this, false);
            dialog.setOnAddrSelectListener(new AddrDialog.OnAddrSelectListener() {
                @Override
                public void onAddressSelected(AreaInfo province, AreaInfo city, AreaInfo area) {
                    if (area != null) {
                        areaTv.setText(area.getName());

                        orderSearchConfig.setAreaId(area.getId());
                        orderSearchConfig.setCityId(city.getId());

                        search();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Refuses to continue if either counter reads "0", then refuses areas not open for orders, and
     * only then passes the current adapter's selection on.
     */
    public void next(View view) {
        String shopNum = shopNumTv.getText().toString();
        String companionNum = companionNumTv.getText().toString();

        // The TextViews hold the counts set by the adapters' onCheckStatusChanged callbacks, so
        // their text is the source of truth here.
        if ("0".equals(shopNum) || "0".equals(companionNum)) {
            toast("至少选择一个店铺及" + ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user"));
            return;
        }

        if(!ConfigManager.getInstance().isOpenArea(orderSearchConfig.getAreaId())){
            showAreaOpenDialog();
            return;
        }

        if ("shop".equals(selectMode)) {
            ConfirmOrderActivity.startByShop(this, shopAdapter.getSelectedData(), getOrderReq());
        } else {
            ConfirmOrderActivity.startByCompanion(this, companionAdapter.getSelectedData(), getOrderReq());
        }
    }

    private void showAreaOpenDialog(){
        if(areaOpenTipDialog == null){
            areaOpenTipDialog = new AreaOpenTipDialog(this);
        }
        areaOpenTipDialog.show();
    }

    /**
     * Submits the order directly; on success it posts the submit event, opens the new order's
     * detail page and closes this screen, and on error only shows a toast.
     */
    private void orderNow() {
        showLoading();
        OrderHttpHelper.getInstance().confirmOrder(getOrderReq(), new RxSubscriber<OrderInfo>() {
            @Override
            public void onSucc(OrderInfo data) {
                toast("发送成功");
                dismissLoading();
                new OrderEvent(OrderEvent.ACTION_ORDER_SUBMIT_SUCC).post();
                OrderDetailActivity.start(ConfigureOrderActivity.this, data.getOrderId());
                finish();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Builds a fresh request from the search config, then adds the shop-to-companion or
     * companion-to-shop mapping for the current mode.
     */
    private OrderReq getOrderReq() {
        OrderReq orderReq = new OrderReq();
        if (this.orderSearchConfig != null) {
            orderReq.setAppointServiceHourNum(this.orderSearchConfig.getAppointServiceHourNum());
            orderReq.setCustomerUserNum(this.orderSearchConfig.getCustomerUserNum());
            orderReq.setOrderType(this.orderSearchConfig.getOrderType());
            orderReq.setAppointArriveShopTime(this.orderSearchConfig.getAppointArriveShopTime());
            // Both invite ID lists are emptied so that only the mapping set below describes who is
            // invited.
            orderReq.getSendInviteShopIds().clear();
            orderReq.getSendInviteChatUserIds().clear();
        }
        if ("shop".equals(selectMode)) {
            orderReq.setSendInviteShopRtoChatUserIds(shopAdapter.getSelectedData());
        } else {
            orderReq.setSendInviteChatUserIdRtoShopIds(companionAdapter.getSelectedData());
        }
        return orderReq;
    }

    /**
     * A non-empty keyword or an empty working list forces a server fetch; otherwise the loaded IDs
     * are only re-sorted locally.
     */
    private void filterData() {
        String key = keyEt.getText().toString();
        if ("shop".equals(selectMode)) {
            if (orderShopIds.isEmpty() || StringUtils.isNotEmpty(key)) {
                getShopIds();
            } else {
                sortShopList();
            }
        } else {
            if (orderCompanionIds.isEmpty() || StringUtils.isNotEmpty(key)) {
                getCompanionIds();
            } else {
                sortCompanionList();
            }
        }
    }

    /**
     * Rebuilds the working list from the raw server data, sorts it by sortId and reloads details
     * starting from the first page.
     */
    private void sortShopList() {
        // The page is reset because a new order makes earlier page slices meaningless.
        mPage = 1;
        orderShopIds.clear();
        orderShopIds.addAll(shopIdData);
        Collections.sort(orderShopIds, new OrderComparator(sortId));

        getData(false);
    }

    /**
     * Same as sortShopList, except companions whose gender differs from sexCode are dropped first;
     * with sexCode 0 all are kept.
     */
    private void sortCompanionList() {
        mPage = 1;
        orderCompanionIds.clear();
        if (sexCode == 0) {
            orderCompanionIds.addAll(companionIdData);
        } else {
            for (OrderCompanionId orderCompanionId : companionIdData) {
                if (orderCompanionId.getGender() == sexCode) {
                    orderCompanionIds.add(orderCompanionId);
                }
            }
        }
        Collections.sort(orderCompanionIds, new OrderComparator(sortId));

        getData(false);
    }

    /**
     * Always goes to the server with the current config, unlike filterData, which may only
     * re-sort.
     */
    private void search() {
        if ("shop".equals(selectMode)) {
            getShopIds();
        } else {
            getCompanionIds();
        }
    }

    /**
     * Toggles the mode, sets the keyword hint, swaps the adapter and fetches IDs for the new mode.
     * In companion mode the complex-sort flag and the sort panel are hidden, as is sort button 1.
     */
    public void switchMode(View view) {
        if ("shop".equals(selectMode)) {
            findViewById(R.id.order_config_complexFlag).setVisibility(View.GONE);
            dismissSortView(null);

            selectMode = "companion";
            modeTv.setText("先选节目");
            sexImg.setVisibility(View.VISIBLE);
            findViewById(R.id.order_config_sortRb1).setVisibility(View.GONE);
            // Sort button 1 is hidden in companion mode, so a selection on it is moved to the
            // first button; that change fires the group listener and its filterData.
            if (sortId == 1) {
                complexRb.setChecked(true);
            }
            listView.setAdapter(companionAdapter);
            // The keyword is cleared before fetching, so a shop name is never sent as a companion
            // nickname and vice versa.
            keyEt.setText(null);
            keyEt.setHint(R.string.covenant_input_name);
            getCompanionIds();
        } else {
            findViewById(R.id.order_config_complexFlag).setVisibility(View.VISIBLE);

            selectMode = "shop";
            modeTv.setText("先选店");
            sexImg.setVisibility(View.GONE);
            findViewById(R.id.order_config_sortRb1).setVisibility(View.VISIBLE);
            keyEt.setText(null);
            keyEt.setHint(R.string.covenant_input_shop);
            listView.setAdapter(shopAdapter);
            getShopIds();
        }
    }

    // 获取店铺ID
    private void getShopIds() {
        // Page 1 is set before the request; on success the result becomes shopIdData, and
        // sortShopList then loads the first detail page.
        mPage = 1;
        showLoading();
        OrderHttpHelper.getInstance().getOrderShopIds(this, getSearchConfig(), new RxSubscriber<List<OrderShopId>>() {
            @Override
            public void onSucc(List<OrderShopId> data) {
                loadComplete();
                dismissLoading();

                if (data.isEmpty()) {
                    initEmptyView(true);
                } else {
                    initEmptyView(false);
                }

                // Replaced by reference rather than merged, so a refresh drops all earlier IDs.
                shopIdData = data;
                sortShopList();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                loadComplete();
                dismissLoading();
                initEmptyView(true);
            }
        });
    }

    // 根据店铺ID获取店铺信息
    private void getShopInfo(long chatUserId, List<Long> shopIds) {
        // Used in companion mode when a companion row is expanded; the returned shops are attached
        // to that companion inside the adapter.
        showLoading();
        CovenantHttpHelper.getInstance().getShopInfoByCompanionId(chatUserId, shopIds, new RxSubscriber<List<ShopInfo>>() {
            @Override
            public void onSucc(List<ShopInfo> data) {
                companionAdapter.updateShopInfo(chatUserId, data);

                loadComplete();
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
     * 根据店铺id列表获取店铺信息
     * @param isMore
     * @param shopIds
     */
    private void getShopInfo(boolean isMore, List<Long> shopIds) {
        // Loads details for one page of IDs; isMore tells loadShopInfo whether to replace the list
        // or append to it.
        CovenantHttpHelper.getInstance().getShopInfoSimple(shopIds, new RxSubscriber<List<ShopInfo>>() {
            @Override
            public void onSucc(List<ShopInfo> data) {
                loadShopInfo(data, isMore);
                loadComplete();
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    /**
     * Matches returned details to the sorted IDs with a nested loop, keeping the sorted order
     * instead of the server's reply order.
     */
    private void loadShopInfo(List<ShopInfo> data, boolean isMore) {
        // A first page replaces the adapter data, so both selection counters are reset to "0" to
        // match.
        if (!isMore) {
            companionNumTv.setText("0");
            shopNumTv.setText("0");
        }
        List<OrderShopId> temp = new ArrayList<>();
        // Walking the full sorted list keeps the order; IDs with no returned detail are left out.
        // If a shop ID appears twice in data, that entry is added twice.
        for (OrderShopId orderShopId : orderShopIds) {
            for (ShopInfo shopInfo : data) {
                if (orderShopId.getShopId() == shopInfo.getShopId()) {
                    orderShopId.setShopInfo(shopInfo);
                    temp.add(orderShopId);
                }
            }
        }
        shopAdapter.setData(temp, isMore);
    }

    // 根据店铺ID获取节目信息
    private void getCompanions(long shopId, List<Long> chatUserIds) {
        // Used in shop mode when a shop row is expanded; the returned companions are attached to
        // that shop inside the adapter.
        showLoading();
        CovenantHttpHelper.getInstance().getCompanionsByShopId(shopId, chatUserIds, new RxSubscriber<List<CompanionInfo>>() {
            @Override
            public void onSucc(List<CompanionInfo> data) {
                shopAdapter.updateCompanionInfo(shopId, data);
                dismissLoading();
                loadComplete();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 根据用户Id列表获取节目信息
     * @param isMore
     * @param chatUserIds
     */
    private void getCompanions(boolean isMore, List<Long> chatUserIds) {
        // The companion counterpart of the paged shop-detail load; errors go to onLoadError, while
        // the expand path above only shows a toast.
        CovenantHttpHelper.getInstance().getCompanions(chatUserIds, new RxSubscriber<List<CompanionUserInfo>>() {
            @Override
            public void onSucc(List<CompanionUserInfo> data) {
                loadCompanionInfo(data, isMore);
                dismissLoading();
                loadComplete();
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    // 获取节目Id
    private void getCompanionIds() {
        // Mirrors getShopIds for companions; the result is gender-filtered and sorted by
        // sortCompanionList before any details are requested.
        mPage = 1;
        showLoading();
        OrderHttpHelper.getInstance().getOrderCompanionIds(this, getSearchConfig(), new RxSubscriber<List<OrderCompanionId>>() {
            @Override
            public void onSucc(List<OrderCompanionId> data) {
                dismissLoading();
                loadComplete();

                if (data.isEmpty()) {
                    initEmptyView(true);
                } else {
                    initEmptyView(false);
                }

                // As with shops, the raw list is replaced outright; the sex filter is applied
                // later and only to the working copy.
                companionIdData = data;
                sortCompanionList();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                loadComplete();
                dismissLoading();
                initEmptyView(true);
            }
        });
    }

    /**
     * Same matching as loadShopInfo, but companions are matched through the user ID inside each
     * reply's simple user info.
     */
    private void loadCompanionInfo(List<CompanionUserInfo> data, boolean isMore) {
        if (!isMore) {
            companionNumTv.setText("0");
            shopNumTv.setText("0");
        }
        List<OrderCompanionId> temp = new ArrayList<>();
        for (OrderCompanionId orderCompanionId : orderCompanionIds) {
            for (CompanionUserInfo companionUserInfo : data) {
                UserInfo userInfo = companionUserInfo.getResUserInfoSimple();
                // A reply whose simple user info is null would fail here, since its user ID is
                // read without a check.
                if (orderCompanionId.getChatUserId() == userInfo.getUserId()) {
                    orderCompanionId.setUserInfo(companionUserInfo);
                    temp.add(orderCompanionId);
                }
            }
        }
        companionAdapter.setData(temp, isMore);
    }

    /**
     * Takes a View so the layout can also call it from a click; internal callers pass null.
     */
    public void dismissSortView(View view) {
        if (complexSortView.isShown()) {
            complexSortView.setVisibility(View.GONE);
        }
    }

    /**
     * The panel exists only in shop mode, and a second call while it is shown hides it again.
     */
    private void showSortView() {
        if ("shop".equals(selectMode)) {
            if (complexSortView.isShown()) {
                complexSortView.setVisibility(View.GONE);
            } else {
                // Built lazily on the first open; later opens reuse the adapter and its selected
                // position.
                if (sortAdapter == null) {
                    sortAdapter = new ComplexSortAdapter(getSortItems());
                    sortAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
                        @Override
                        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                            // The item's code, not its position, becomes sortId, because the list
                            // order (0, 4, 6, 5, 7, 8) differs from the code order.
                            sortId = ((SortItem) adapter.getItemObject(position)).getCode();
                            sortAdapter.setSelectedPosition(position);
                            dismissSortView(null);
                            filterData();
                        }
                    });
                    sortListView.setAdapter(sortAdapter);
                }
                complexSortView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Codes are passed as-is to OrderComparator; only the first entry starts out selected.
     */
    private List<SortItem> getSortItems() {
        List<SortItem> list = new ArrayList<>();
        list.add(new SortItem(0, "综合排序", true));
        list.add(new SortItem(4, "1-2人最低消费升序", false));
        list.add(new SortItem(6, "1-2人最低消费降序", false));
        list.add(new SortItem(5, "3-5人最低消费升序", false));
        list.add(new SortItem(7, "3-5人最低消费降序", false));
        list.add(new SortItem(8, "无最低消要求", false));
        return list;
    }

    /**
     * A load-more request reads the next slice of the IDs already held, while a pull-to-refresh
     * fetches the IDs again from the server.
     */
    @Override
    public void loadData(boolean isLoadMore) {
        if (isLoadMore) {
            getData(true);
        } else {
            refresh();
        }
    }

    /**
     * Same as search: refetches IDs for the current mode.
     */
    private void refresh() {
        if ("shop".equals(selectMode)) {
            getShopIds();
        } else {
            getCompanionIds();
        }
    }

    /**
     * No detail request is made when the slice is empty; the paging helpers have already called
     * loadComplete in that case.
     */
    private void getData(boolean isMore) {
        if ("shop".equals(selectMode)) {
            List<Long> shopIds = getNextPageShopIds(orderShopIds, isMore);
            if (!shopIds.isEmpty()) {
                getShopInfo(isMore, shopIds);
            }
        } else {
            List<Long> chatUserIds = getNextPageCompanionIds(orderCompanionIds, isMore);
            if (!chatUserIds.isEmpty()) {
                getCompanions(isMore, chatUserIds);
            }
        }
    }

    /**
     * Updates the shared config in place before each ID fetch: the current category, sort type 0
     * and the keyword in the field for this mode.
     */
    private OrderSearchConfig getSearchConfig() {
        if (orderSearchConfig == null) {
            orderSearchConfig = new OrderSearchConfig();
        }
        orderSearchConfig.setCategoryId(categoryId);
        // Sort type 0 is always sent; the chosen order is applied locally by OrderComparator after
        // the IDs arrive.
        orderSearchConfig.setSortType(0);
        if ("shop".equals(selectMode)) {
            orderSearchConfig.setShopName(keyEt.getText().toString());
        } else {
            orderSearchConfig.setUserNickName(keyEt.getText().toString());
        }
        // Coordinates are left as they were when no location is known.
        if (AMapLocationManager.getInstance().getLastLocation() != null) {
            orderSearchConfig.setLat(AMapLocationManager.getInstance().getLastLocation().getLatitude());
            orderSearchConfig.setLng(AMapLocationManager.getInstance().getLastLocation().getLongitude());
        }
        return orderSearchConfig;
    }

    /**
     * 根据店铺ID列表获取下一页店铺ID列表
     *
     * @param list
     * @return
     */
    public List<Long> getNextPageShopIds(List<OrderShopId> list, boolean isMore) {
        List<Long> newList = new ArrayList<>();
        // An empty or null source clears the adapter and ends the refresh, so the screen shows no
        // stale rows.
        if (list == null || list.isEmpty()) {
            if (shopAdapter != null) {
                shopAdapter.setData(null, false);
            }
            loadComplete();
            return newList;
        }

        // Worked example: mPage 2, mPageSize 10, size 15 gives lastIndex 20, clamped to 15, and
        // firstIndex 10, so IDs at indexes 10–14 are returned. With mPage 3, firstIndex 20 is not
        // below 15, so the result is empty.
        int size = list.size();
        // 要取的最后数据下标
        int lastIndex = mPage * mPageSize;
        // 要取的起始数据下标
        int firstIndex = lastIndex - mPageSize;
        if (lastIndex > size) {
            lastIndex = size;
        }
        if (firstIndex < size) {
            List<OrderShopId> listItem = list.subList(firstIndex, lastIndex);
            for (OrderShopId orderShopId : listItem) {
                newList.add(orderShopId.getShopId());
            }
        }

        // This branch checks the inherited isMore(), not the isMore parameter; when it holds, an
        // empty slice ends loading and shows the no-data toast.
        if (newList.isEmpty() && isMore()) {
            loadComplete();
            toast(com.belvitro.base.R.string.no_data);
        }
        return newList;
    }

    /**
     * 根据用户Id列表获取下一页用户id列表
     *
     * @param list
     * @return
     */
    public List<Long> getNextPageCompanionIds(List<OrderCompanionId> list, boolean isMore) {
        List<Long> newList = new ArrayList<>();
        // Same paging as getNextPageShopIds, applied to the filtered and sorted companion list.
        if (list == null || list.isEmpty()) {
            if (companionAdapter != null) {
                companionAdapter.setData(null, false);
            }
            loadComplete();
            return newList;
        }

        // Example: mPage 1, mPageSize 10, size 4 clamps lastIndex to 4, so all four chat user IDs
        // are returned.
        int size = list.size();
        // 要取的最后数据下标
        int lastIndex = mPage * mPageSize;
        // 要取的起始数据下标
        int firstIndex = lastIndex - mPageSize;
        if (lastIndex > size) {
            lastIndex = size;
        }
        if (firstIndex < size) {
            List<OrderCompanionId> listItem = list.subList(firstIndex, lastIndex);
            for (OrderCompanionId orderShopId : listItem) {
                newList.add(orderShopId.getChatUserId());
            }
        }

        // Mirrors the shop case: this also checks the inherited isMore(), not the parameter.
        if (newList.isEmpty() && isMore()) {
            loadComplete();
            toast(com.belvitro.base.R.string.no_data);
        }
        return newList;
    }

    /**
     * The empty-state text is looked up once and kept; it is only changed when showing, and the
     * text depends on the current mode.
     */
    private void initEmptyView(boolean isShow) {
        findViewById(R.id.order_config_emptyView).setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (emptyTv == null) {
            emptyTv = findViewById(R.id.order_config_emptyTv);
        }
        if (isShow) {
            if ("shop".equals(selectMode)) {
                emptyTv.setText("暂无可约店铺");
            } else {
                emptyTv.setText("暂无可以预约的节目");
            }
        }
    }
}
