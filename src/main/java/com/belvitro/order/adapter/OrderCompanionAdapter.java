/*
 * Lists companion entries for an order, each with a check box and a collapsible list of shops, and
 * tracks which users and which shops are chosen. Chosen users are kept in the adapter's
 * selectedUserIds rather than on the items, so the choice survives row recycling, while each
 * shop's choice is read from ShopInfo.isChecked. setData attaches user details by matching chat
 * user ids, and updateShopInfo attaches loaded shops to one entry. getSelectShopIds and
 * getSelectedData read the combined state. The listener gets onCheckStatusChanged after each check
 * change, and onCompanionSelected when a checked entry has no ShopInfo list yet.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.OrderCompanionId;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.ShopPageActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderCompanionAdapter extends BaseRecyclerAdapter<OrderCompanionId, OrderCompanionAdapter.ViewHolder> {

    /**
     * 选中的用户id
     */
    private List<Long> selectedUserIds = new ArrayList<>();

    private OnOrderCompanionListener onOrderCompanionListener;

    public OrderCompanionAdapter(List<OrderCompanionId> list) {
        super(list);
    }


    public class ViewHolder extends BaseViewHolder {
        private TextView nameTv, numTv;
        private CheckBox checkBox;
        private ImageView avatarImg;
        private RatingBar ratingBar;
        private View shopFl, shopsLl;
        private ImageView listImg;
        private RecyclerView listView;
        private View cbView;
        private TextView followTv;
        private OrderCompanionId orderCompanionId;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.select_companion_nameTv);
            numTv = (TextView) itemView.findViewById(R.id.select_companion_numTv);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_companion_cb);
            avatarImg = (ImageView) itemView.findViewById(R.id.select_companion_avatarImg);
            ratingBar = (RatingBar) itemView.findViewById(R.id.select_companion_rateBar);
            shopFl = itemView.findViewById(R.id.select_companion_shopFl);
            shopsLl = itemView.findViewById(R.id.select_companion_shopsLl);
            listImg = (ImageView) itemView.findViewById(R.id.select_companion_listImg);
            listView = (RecyclerView) itemView.findViewById(R.id.select_companion_listView);
            cbView = itemView.findViewById(R.id.select_companion_cbView);
            followTv = (TextView) itemView.findViewById(R.id.select_companion_followTv);

            // Opens or closes the shop list and flips the arrow. isShown is false whenever the
            // list or any ancestor is hidden, and in that case a tap opens the list.
            shopFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shopsLl.isShown()) {
                        listImg.setImageResource(R.drawable.icon_down);
                        shopsLl.setVisibility(View.GONE);
                    } else {
                        listImg.setImageResource(R.drawable.icon_up);
                        shopsLl.setVisibility(View.VISIBLE);
                    }
                }
            });

            // A tap here flips the check box, which fires the listener set in loadData and so runs
            // initCheckStatus.
            cbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        public void loadData(OrderCompanionId orderCompanionId) {
            this.orderCompanionId = orderCompanionId;
            CompanionUserInfo companionUserInfo = orderCompanionId.getUserInfo();
            // Before setData has supplied details, every view is reset to a blank or default
            // value, so a recycled row does not show the previous companion.
            if (companionUserInfo != null) {
                UserInfo userInfo = companionUserInfo.getResUserInfoSimple();
                nameTv.setText("才艺师: " + userInfo.getRemark());
                numTv.setText("表演场次：" + userInfo.getOrderNum());
                ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
                ratingBar.setSelectedNumber(companionUserInfo.getStar());
                // The follow label is shown only when ObjectBoxManager reports that this user id
                // is followed.
                boolean isFollow = ObjectBoxManager.getInstance().isFollowCompnanion(userInfo.getUserId());
                followTv.setVisibility(isFollow ? View.VISIBLE : View.GONE);
            } else {
                nameTv.setText("");
                numTv.setText("");
                avatarImg.setImageResource(R.drawable.default_avatar);
                ratingBar.setSelectedNumber(0);
                followTv.setVisibility(View.GONE);
            }
            // The listener is set before setChecked, so setChecked runs initCheckStatus whenever
            // the recycled box's state differs. The explicit call that follows makes the shop area
            // and the callbacks run even when the state is unchanged, so one bind may report the
            // state twice.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    initCheckStatus(isChecked);
                }
            });
            checkBox.setChecked(isUserChecked(orderCompanionId.getChatUserId()));
            initCheckStatus(isUserChecked(orderCompanionId.getChatUserId()));
        }

        /**
         * When the box is checked and no ShopInfo list exists yet, the nested list is cleared and
         * the empty shop area is shown, and onCompanionSelected receives the entry's raw shop ids.
         * When the box is checked and a list exists, that list is built. In both cases the header
         * is shown with the up arrow. When the box is unchecked, the user is removed and both
         * areas are hidden. Every path ends by reporting the current users and shops.
         */
        private void initCheckStatus(boolean isChecked) {
            if (isChecked) {
                onUserChecked(orderCompanionId.getChatUserId());
                if (orderCompanionId.getShopInfos().isEmpty()) {
                    listView.setAdapter(null);
                    shopsLl.setVisibility(View.VISIBLE);
                    if (onOrderCompanionListener != null) {
                        onOrderCompanionListener.onCompanionSelected(orderCompanionId.getChatUserId(), orderCompanionId.getShopIds());
                    }
                } else {
                    shopsLl.setVisibility(View.VISIBLE);
                    initListView(orderCompanionId.getShopInfos());
                }
                shopFl.setVisibility(View.VISIBLE);
                listImg.setImageResource(R.drawable.icon_up);
            } else {
                onUserUnChecked(orderCompanionId.getChatUserId());
                shopFl.setVisibility(View.GONE);
                shopsLl.setVisibility(View.GONE);
            }
            if (onOrderCompanionListener != null) {
                onOrderCompanionListener.onCheckStatusChanged(selectedUserIds, getSelectShopIds());
            }
        }

        /**
         * A new nested adapter is built on every call. A tap on a shop opens its page, and a shop
         * check change only re-reports the totals, because getSelectShopIds reads isChecked from
         * each ShopInfo.
         */
        public void initListView(List<ShopInfo> list) {
            listView.setLayoutManager(new LinearLayoutManager(context));
            OrderShopSubAdapter adapter = new OrderShopSubAdapter(list);
            adapter.setItemClickListener(new onItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                    ShopInfo shopInfo = (ShopInfo) adapter.getItemObject(position);
                    ShopPageActivity.start(context, shopInfo.getShopId(), false);
                }
            });
            adapter.setOnCheckedChangeListener(new OrderShopSubAdapter.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (onOrderCompanionListener != null) {
                        onOrderCompanionListener.onCheckStatusChanged(selectedUserIds, getSelectShopIds());
                    }
                }
            });
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onHolder(ViewHolder holder, OrderCompanionId data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_order_companion));
    }

    /**
     * Every entry is matched against every supplied companion by user id. With duplicate ids the
     * last match wins, and an entry without a match keeps its earlier details. All rows are then
     * redrawn.
     */
    public void setData(List<CompanionUserInfo> companionUserInfos) {
        for (OrderCompanionId orderCompanionId : getData()) {
            for (CompanionUserInfo companionUserInfo : companionUserInfos) {
                UserInfo userInfo = companionUserInfo.getResUserInfoSimple();
                if (orderCompanionId.getChatUserId() == userInfo.getUserId()) {
                    orderCompanionId.setUserInfo(companionUserInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void updateShopInfo(long userId, List<ShopInfo> list) {
        for (OrderCompanionId orderCompanionId : getData()) {
            // Only the first entry with this user id gets the shops. Rebinding all rows runs
            // loadData again, so a checked entry now builds its nested shop list.
            if (orderCompanionId.getChatUserId() == userId) {
                orderCompanionId.setShopInfos(list);
                break;
            }
        }
        notifyItemRangeChanged(0, getData().size());
    }

    private void onUserChecked(long userId) {
        if (!selectedUserIds.contains(userId)) {
            selectedUserIds.add(userId);
        }
    }

    /**
     * The primitive long is boxed, so the remove(Object) overload is chosen rather than remove(int
     * index).
     */
    private void onUserUnChecked(long userId) {
        if (selectedUserIds.contains(userId)) {
            selectedUserIds.remove(userId);
        }
    }

    private boolean isUserChecked(long userId) {
        return selectedUserIds.contains(userId);
    }

    public void setOnOrderCompanionListener(OnOrderCompanionListener onOrderCompanionListener) {
        this.onOrderCompanionListener = onOrderCompanionListener;
    }

    /**
     * 获取选中的门店id
     */
    public List<Long> getSelectShopIds() {
        // A checked entry with no ShopInfo list contributes all of its raw shop ids; otherwise
        // only its checked shops count. Ids are de-duplicated across users: raw ids [1, 2] for
        // user A, plus user B's shop 2 (checked) and shop 3 (unchecked), give [1, 2].
        List<Long> ids = new ArrayList<>();
        for (OrderCompanionId orderCompanionId : getData()) {
            if (isUserChecked(orderCompanionId.getChatUserId())) {
                if (orderCompanionId.getShopInfos().isEmpty()) {
                    for (long id : orderCompanionId.getShopIds()) {
                        if (!ids.contains(id))
                            ids.add(id);
                    }
                } else {
                    for (ShopInfo shopInfo : orderCompanionId.getShopInfos()) {
                        if (shopInfo.isChecked() && !ids.contains(shopInfo.getShopId())) {
                            ids.add(shopInfo.getShopId());
                        }
                    }
                }
            }
        }
        return ids;
    }

    /**
     * 获取已选择的用户和对应的门店id
     */
    public List<OrderCompanionId> getSelectedData() {
        // Builds new entries only for checked users, with their shop ids chosen by the same rule
        // as getSelectShopIds but without de-duplication across users.
        List<OrderCompanionId> list = new ArrayList<>();
        for (OrderCompanionId orderCompanionId : getData()) {
            if (isUserChecked(orderCompanionId.getChatUserId())) {
                OrderCompanionId temp = new OrderCompanionId();
                temp.setChatUserId(orderCompanionId.getChatUserId());
                temp.setUserInfo(orderCompanionId.getUserInfo());
                if (!orderCompanionId.getShopInfos().isEmpty()) {
                    temp.setShopInfos(orderCompanionId.getShopInfos());
                    for(ShopInfo shopInfo:orderCompanionId.getShopInfos()) {
                        if (shopInfo.isChecked()) {
                            temp.getShopIds().add(shopInfo.getShopId());
                        }
                    }
                } else {
                    temp.getShopIds().addAll(orderCompanionId.getShopIds());
                }
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * Only selectedUserIds changes here. There is no redraw or listener call, so visible rows show
     * the change only when they are bound again.
     */
    public void selectedAll() {
        for (OrderCompanionId orderCompanionId : getData()) {
            onUserChecked(orderCompanionId.getChatUserId());
        }
    }

    /**
     * Callbacks for selection: one when a checked entry still needs its shop details, one after
     * every change in user or shop selection.
     */
    public interface OnOrderCompanionListener {
        void onCompanionSelected(long userId, List<Long> shopIds);
        void onCheckStatusChanged(List<Long> selectedUserIds, List<Long> shopIds);
    }
}
