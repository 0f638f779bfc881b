/*
 * Shows a selectable list of shops, each row able to expand into a nested list of companions, and
 * reports the current selection to an outside listener. The selection state lives in the adapter,
 * not in the rows: duplicate-free id lists for checked shops, expanded shops and shops ticked as a
 * whole, which every holder reads and writes through the private helpers. Expanding a shop with no
 * companions loaded asks the listener to fetch them, and updateCompanionInfo later stores them and
 * rebinds the rows. The selection is read back as user ids or as trimmed OrderShopId copies.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.OrderShopId;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CompanionPageActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderShopAdapter extends BaseRecyclerAdapter<OrderShopId, OrderShopAdapter.ViewHolder> {

    /**
     * Receives expand requests and selection changes; may be null, and every call site checks it
     * before use.
     */
    private OnOrderShopListener onOrderShopListener;

    /**
     * 被选中的商圈id
     */
    private List<Long> selectedShopIds = new ArrayList<>();

    /**
     * 展示列表中伙伴
     */
    private List<Long> showIds = new ArrayList<>();

    /**
     * 控制被全选的商圈id
     */
    private List<Long> selectAllShopId = new ArrayList<>();


    public OrderShopAdapter(List<OrderShopId> data) {
        super(data);
    }


    @Override
    public void onHolder(ViewHolder helper, OrderShopId item, int position) {
        helper.loadData(item);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_order_shop));
    }

    /**
     * 更新商圈伙伴数据
     */
    public void updateCompanionInfo(long shopId, List<CompanionInfo> companions) {
        // Only the first row with a matching shop id is updated; an unknown id changes nothing but
        // still triggers the rebind below.
        for (OrderShopId orderShopId : getData()) {
            if (orderShopId.getShopId() != shopId) {
                continue;
            }

            // For a shop ticked as a whole, the incoming companions are marked checked and
            // appended to the row's existing list, so the nested list opens fully selected;
            // otherwise the row's list is replaced.
            if (selectAllShopId.contains(shopId)) {
                for (CompanionInfo info : companions) {
                    info.setChecked(true);
                    orderShopId.getCompanions().add(info);
                }
            } else {
                orderShopId.setCompanions(companions);
            }
            break;
        }
        // Rebinds every row rather than just the matching one; loadData then reopens the nested
        // list because the expand click already put the shop id into showIds.
        notifyItemRangeChanged(0, getData().size());
    }

    /**
     * 选中商圈
     */
    private void onShopChecked(long id) {
        // The contains check keeps the list free of duplicates, so a single remove later clears
        // the id.
        if (!selectedShopIds.contains(id)) {
            selectedShopIds.add(id);
        }
    }

    /**
     * 取消选中商圈
     */
    private void onShopUnchecked(long id) {
        if (selectedShopIds.contains(id)) {
            // A long argument cannot go to remove(int), so it is boxed to Long and removed by
            // value, not by index.
            selectedShopIds.remove(id);
        }
    }


    /**
     * 商圈是否显示伙伴列表
     */
    private boolean isShowCompanion(long id) {
        return showIds.contains(id);
    }

    /**
     * 控制显示列表
     */
    private void setCompanionShow(boolean isShow, long id) {
        if (isShow) {
            if (!showIds.contains(id)) {
                showIds.add(id);
            }
        } else {
            if (showIds.contains(id)) {
                showIds.remove(id);
            }
        }
    }


    /**
     * 商圈是否被选中
     */
    private boolean isShopChecked(long id) {
        return selectedShopIds.contains(id);
    }


    public void setOnOrderShopListener(OnOrderShopListener onOrderShopListener) {
        this.onOrderShopListener = onOrderShopListener;
    }

    /**
     * 获取被选择的伙伴列表
     */
    public List<Long> getSelectCompanionIds() {
        // Collects the user ids of every checked shop without duplicates, in first-seen order. A
        // shop with companions loaded adds only its checked companions; one with none loaded adds
        // all its chat user ids. Example: shop A checked with companion 5 ticked, and shop B
        // checked with nothing loaded and chat ids [5, 7], give [5, 7].
        List<Long> userIds = new ArrayList<>();
        for (OrderShopId orderShopId : getData()) {
            if (isShopChecked(orderShopId.getShopId())) {
                if (!orderShopId.getCompanions().isEmpty()) {
                    for (CompanionInfo companionUserInfo : orderShopId.getCompanions()) {
                        if (companionUserInfo.isChecked() && !userIds.contains(companionUserInfo.getResUserInfoSimple().userId)) {
                            userIds.add(companionUserInfo.getResUserInfoSimple().userId);
                        }
                    }
                } else {
                    for (Long chatuId : orderShopId.getChatUserIds()) {
                        if (!userIds.contains(chatuId)) {
                            userIds.add(chatuId);
                        }
                    }
                }
            }
        }
        return userIds;
    }

    /**
     * 获取选中的数据
     */
    public List<OrderShopId> getSelectedData() {
        // Returns new OrderShopId objects for checked shops only, carrying shop info, shop id and
        // the chosen user ids in chatUserIds, picked by the same rule as getSelectCompanionIds but
        // without removing duplicates.
        List<OrderShopId> selectDatas = new ArrayList<>();
        for (OrderShopId orderShopId : getData()) {
            if (isShopChecked(orderShopId.getShopId())) {
                OrderShopId select = new OrderShopId();
                select.setShopInfo(orderShopId.getShopInfo());
                select.setShopId(orderShopId.getShopId());
                if (!orderShopId.getCompanions().isEmpty()) {
                    select.setCompanions(orderShopId.getCompanions());
                    for (CompanionInfo info : orderShopId.getCompanions()) {
                        if (info.isChecked()) {
                            select.getChatUserIds().add(info.getResUserInfoSimple().getUserId());
                        }
                    }
                } else {
                    select.getChatUserIds().addAll(orderShopId.getChatUserIds());
                }
                selectDatas.add(select);
            }
        }
        return selectDatas;
    }

    /**
     * 全选
     */
    public void selectedAll() {
        // Only adds every shop to selectedShopIds; it does not touch selectAllShopId, the nested
        // lists or the listener, and rows show the ticks when they are next bound.
        for (OrderShopId orderShopId : getData()) {
            onShopChecked(orderShopId.getShopId());
        }
    }


    /**
     * onShopSelected fires when a row is expanded with no companions loaded, passing the shop's
     * chat user ids; onCheckStatusChanged passes the adapter's own selectedShopIds list and a
     * fresh list from getSelectCompanionIds.
     */
    public interface OnOrderShopListener {

        /**
         * 展开伙伴列表
         */
        void onShopSelected(long shopId, List<Long> userIds);

        /**
         * 检查状态改变
         */
        void onCheckStatusChanged(List<Long> shopIds, List<Long> userIds);

    }


    /**********************************************************
     * view holder
     **********************************************************/

    public class ViewHolder extends BaseViewHolder {

        private ImageView cbImg, avatarImg, listImg;
        private TextView nameTv, followTv, numTv, addrTv, distanceTv, pkgTv;
        private CheckBox checkBox;
        private FrameLayout cbView;
        private View companionFl, companionsLl;
        private RatingBar ratingBar;
        private RecyclerView listView;

        /**
         * 需要依赖的对象
         */
        private OrderShopId orderShopId;

        /**
         * 全选监听
         */
        private View.OnClickListener onCbClickedListener = new View.OnClickListener() {
            // Declared before companionSubAdapter, which works because that field is read only
            // when a click runs, after the holder is built.
            @Override
            public void onClick(View v) {
                // orderShopId is the item last bound by loadData, so the click acts on whichever
                // shop this reused holder shows now.
                final long shopId = orderShopId.getShopId();
                // initCheckView updates both selectedShopIds and the icon, so isShopChecked below
                // already sees the flipped state.
                initCheckView(!isShopChecked(shopId));
                // Hands this shop's companions to the nested adapter before it is told to select
                // or clear all.
                companionSubAdapter.setNewData(orderShopId.getCompanions());

                if (isShopChecked(shopId)) {
                    // 被选中的话，会在伙伴列表中全选，保证数据一致性
                    if (!selectAllShopId.contains(shopId)) {
                        // Remembering the shop here makes companions that arrive later through
                        // updateCompanionInfo come in already checked.
                        selectAllShopId.add(shopId);
                    }
                    if (companionSubAdapter != null) {
                        companionSubAdapter.selectAll();
                    }
                } else {
                    // 取消选中的话，会在伙伴列表中清除对应数据，保证数据的一致性
                    if (selectAllShopId.contains(shopId)) {
                        selectAllShopId.remove(shopId);
                    }
                    if (companionSubAdapter != null) {
                        companionSubAdapter.clearAll();
                    }
                }
                // With no companions loaded, the selection is built from the shop's chat user
                // ids, so the listener is told here directly, for a tick as for an untick.
                if (orderShopId.getCompanions().isEmpty() && onOrderShopListener != null) {
                    onOrderShopListener.onCheckStatusChanged(selectedShopIds, getSelectCompanionIds());
                }

            }
        };

        /**
         * 伙伴列表的适配器
         */
        private OrderCompanionSubAdapter companionSubAdapter = new OrderCompanionSubAdapter(null);


        /**
         * Looks up the row's views once; the nested adapter and the check-area listener are holder
         * fields, so each holder keeps one of each across rebinds.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            cbImg = itemView.findViewById(R.id.select_shop_cbImg);
            nameTv = itemView.findViewById(R.id.select_shop_nameTv);
            numTv = itemView.findViewById(R.id.select_shop_numTv);
            addrTv = itemView.findViewById(R.id.select_shop_addrTv);
            distanceTv = itemView.findViewById(R.id.select_shop_distanceTv);
            checkBox = itemView.findViewById(R.id.select_shop_cb);
            avatarImg = itemView.findViewById(R.id.select_shop_avatarImg);
            ratingBar = itemView.findViewById(R.id.select_shop_rateBar);
            companionFl = itemView.findViewById(R.id.select_shop_companionFl);
            companionsLl = itemView.findViewById(R.id.select_shop_companionsLl);
            listImg = itemView.findViewById(R.id.select_shop_listImg);
            listView = itemView.findViewById(R.id.select_shop_listView);
            cbView = itemView.findViewById(R.id.select_shop_cbView);
            followTv = itemView.findViewById(R.id.select_shop_followTv);
            pkgTv = itemView.findViewById(R.id.select_shop_pkgTv);

        }

        /**
         * Binds a shop row and restores its expand and check state from the adapter's id lists,
         * since holders are reused for other shops.
         */
        public void loadData(final OrderShopId orderShopId) {
            this.orderShopId = orderShopId;
            final ShopInfo shopInfo = orderShopId.getShopInfo();
            // Without shop info the texts and images keep what the reused holder showed before;
            // the listeners and state below are still set.
            if (shopInfo != null) {
                ImageLoader.loadCornerImage(context, shopInfo.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
                nameTv.setText(shopInfo.getShopName());
                numTv.setText("接单数：" + shopInfo.getOrderNum());
                distanceTv.setText(StringUtils.getDistance(shopInfo.getLat(), shopInfo.getLng()));
                addrTv.setText(shopInfo.getAddressDetail());
                ratingBar.setSelectedNumber(shopInfo.getStar());

                boolean isFollow = ObjectBoxManager.getInstance().isFollowShop(shopInfo.getShopId());
                followTv.setVisibility(isFollow ? View.VISIBLE : View.GONE);

                // Builds the minimum-spend text: a price of zero or less is left out, two parts
                // are joined by a bar, and with neither the no-minimum text is shown. Example: a
                // positive first price and a zero second price give only the 1-2 person part.
                String pkg = "";
                if (shopInfo.getLowfeeGoods1Price() > 0) {
                    pkg = "1-2人最低：\uffe5" + StringUtils.getMoney(shopInfo.getLowfeeGoods1Price());
                }
                if (shopInfo.getLowfeeGoods2Price() > 0) {
                    if (StringUtils.isNotEmpty(pkg)) {
                        pkg += "  |  ";
                    }
                    pkg += "3-5人最低：\uffe5" + StringUtils.getMoney(shopInfo.getLowfeeGoods2Price());
                }

                if(StringUtils.isEmpty(pkg)){
                    pkg = "无最低消要求";
                }
                pkgTv.setText(pkg);
            }

            // 全选按钮监听
            cbView.setOnClickListener(onCbClickedListener);

            // Toggles the nested list according to whether it is on screen, and records the choice
            // in showIds so a rebind keeps the row open or closed.
            companionFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (companionsLl.isShown()) {
                        setCompanionShow(false, orderShopId.getShopId());
                        listImg.setImageResource(R.drawable.icon_down);
                        companionsLl.setVisibility(View.GONE);
                    } else {
                        setCompanionShow(true, orderShopId.getShopId());

                        // 没有伙伴，让外部加载
                        if (orderShopId.getCompanions().isEmpty()) {
                            if (onOrderShopListener != null) {
                                onOrderShopListener.onShopSelected(orderShopId.getShopId(), orderShopId.getChatUserIds());
                            }
                            // The row stays closed for now, but its id is already in showIds, so
                            // when updateCompanionInfo rebinds, loadData opens it.
                            return;
                        }

                        initListView(orderShopId.getCompanions());
                    }
                }
            });

            // 设置是否显示伙伴列表
            companionsLl.setVisibility(View.GONE);
            // Every bind starts collapsed to clear state left by another shop, then reopens only
            // if this shop is expanded and has companions.
            listImg.setImageResource(R.drawable.icon_down);
            if (isShowCompanion(orderShopId.getShopId())) {
                if (!orderShopId.getCompanions().isEmpty()) {
                    initListView(orderShopId.getCompanions());
                }
            }

            // 初始化选中状态
            initCheckStatus(isShopChecked(orderShopId.getShopId()));
        }

        /**
         * 初始化选中状态
         */
        private void initCheckStatus(boolean isChecked) {
            initCheckView(isChecked);

            // Runs on every bind, so the listener hears a selection update each time a row is
            // bound, even when nothing changed.
            if (onOrderShopListener != null) {
                onOrderShopListener.onCheckStatusChanged(selectedShopIds, getSelectCompanionIds());
            }
        }

        /**
         * 初始化选中试图
         */
        private void initCheckView(boolean isChecked) {
            // The id list and the icon change together here, so the two agree for this row.
            if (isChecked) {
                onShopChecked(orderShopId.getShopId());
                cbImg.setImageResource(R.drawable.select_selected);
            } else {
                onShopUnchecked(orderShopId.getShopId());
                cbImg.setImageResource(R.drawable.select_unselect);
            }
        }

        /**
         * 初始化显示列表数据
         */
        public void initListView(List<CompanionInfo> companions) {
            companionsLl.setVisibility(View.VISIBLE);
            listImg.setImageResource(R.drawable.icon_up);

            // A new layout manager and new item and check listeners are installed on each call,
            // replacing the previous ones.
            listView.setLayoutManager(new LinearLayoutManager(context));
            companionSubAdapter.setNewData(companions);
            companionSubAdapter.setItemClickListener(new onItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                    CompanionInfo companionInfo = (CompanionInfo) adapter.getItemObject(position);
                    CompanionPageActivity.start(context, companionInfo.getResUserInfoSimple().getUserId());
                }
            });
            companionSubAdapter.setOnCheckedChangeListener(new OrderCompanionSubAdapter.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    // 伙伴列表中选中一个，该商圈就下选中状态；
                    if (isChecked) {
                        // Ticking any companion also ticks the shop; unticking companions never
                        // unticks it, so a shop can stay checked with none of its companions
                        // checked, and then it adds no user ids.
                        if (!isShopChecked(orderShopId.getShopId())) {
                            initCheckView(true);
                        }
                    }

                    // 状态发生变化时，通知外部刷新
                    if (onOrderShopListener != null) {
                        // Reports after every change, whether or not the shop's own state moved.
                        onOrderShopListener.onCheckStatusChanged(selectedShopIds, getSelectCompanionIds());
                    }
                }
            });
            listView.setAdapter(companionSubAdapter);
        }

    }

}
