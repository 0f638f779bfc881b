/*
 * Shows a list of shops with a check box each, storing the tick on the ShopInfo item itself and
 * passing each change on as a plain boolean to one outside listener. The holder looks up its views
 * once and, on each bind, fills them from the item and rewires the check box to that item.
 */
package com.belvitro.order.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.covenant.R;

import java.util.List;

public class OrderShopSubAdapter extends BaseRecyclerAdapter<ShopInfo, OrderShopSubAdapter.ViewHolder> {

    /**
     * Optional; it is checked for null before each call.
     */
    private OnCheckedChangeListener onCheckedChangeListener;


    public OrderShopSubAdapter(List<ShopInfo> data) {
        super(data);
    }


    @Override
    public void onHolder(ViewHolder helper, ShopInfo item, int position) {
        helper.loadData(item);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_order_shop_sub));
    }


    /**
     * Receives only the new checked value, not which shop changed.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }


    /*****************************************************
     * view holder
     *****************************************************/

    public class ViewHolder extends BaseViewHolder {


        private ImageView avatarImg;
        private TextView nameTv, followTv, numTv, addrTv, distanceTv, talentTv;
        private CheckBox checkBox;
        private View cbView;
        private RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.select_shop_nameTv);
            numTv = itemView.findViewById(R.id.select_shop_numTv);
            addrTv = itemView.findViewById(R.id.select_shop_addrTv);
            distanceTv = itemView.findViewById(R.id.select_shop_distanceTv);
            checkBox = itemView.findViewById(R.id.select_shop_cb);
            avatarImg = itemView.findViewById(R.id.select_shop_avatarImg);
            ratingBar = itemView.findViewById(R.id.select_shop_rateBar);
            cbView = itemView.findViewById(R.id.select_shop_cbView);
            followTv = itemView.findViewById(R.id.select_shop_followTv);
            talentTv = itemView.findViewById(R.id.select_shop_talentTv);

            // The whole check area toggles the box, and that toggle fires the check listener set
            // in loadData.
            cbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        public void loadData(final ShopInfo shopInfo) {

            talentTv.setText(shopInfo.getTalentTitle() + ": " + shopInfo.getTalentName());
            // The old listener is removed first, so setting the reused box to this item's state
            // neither writes into the previous shop nor notifies the outside listener.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(shopInfo.isChecked());

            ImageLoader.loadCornerImage(context, shopInfo.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
            nameTv.setText(shopInfo.getShopName());
            numTv.setText("接单数：" + shopInfo.getOrderNum());
            distanceTv.setText(StringUtils.getDistance(shopInfo.getLat(), shopInfo.getLng()));
            addrTv.setText(shopInfo.getAddressDetail());
            ratingBar.setSelectedNumber(shopInfo.getStar());

            boolean isFollow = ObjectBoxManager.getInstance().isFollowShop(shopInfo.getShopId());
            followTv.setVisibility(isFollow ? View.VISIBLE : View.GONE);

            // 设置监听，保存选中状态
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    shopInfo.setChecked(isChecked);
                    if(onCheckedChangeListener != null){
                        onCheckedChangeListener.onCheckedChanged(isChecked);
                    }

                }
            });
        }

    }

}
