/*
 * Lists a worker's shops with an icon, name, category and address, plus three tap targets per row.
 * The "more" icon reports the item and its position to an optional OnShopMenuLitener. The "today"
 * and "history" labels open ShopWorkOrderListActivity for that shop with type 1 or 2.
 * remove(shopId) deletes a shop from the adapter's data by id and redraws the whole list.
 */
package com.belvitro.covenant.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.ShopWorkOrderListActivity;

import java.util.List;

public class WorkerShopAdapter extends BaseRecyclerAdapter<ShopInfo, WorkerShopAdapter.ViewHolder>{

    /**
     * Optional; checked for null on every click, so rows bound before it is set still use it once
     * it is set.
     */
    private OnShopMenuLitener onShopMenuLitener;

    public WorkerShopAdapter(List<ShopInfo> results) {
        super(results);
    }

    @Override
    public void onHolder(ViewHolder holder, ShopInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_shop_worker));
    }

    /**
     * Removes only the first non-null item whose id equals shopId, so with duplicate ids later
     * copies stay. If no item matches, the list is not refreshed. A null or empty list, or any
     * exception during the scan, leaves the data unchanged; the exception is logged.
     */
    public void remove(long shopId){
        List<ShopInfo> list = getData();
        if( list != null && !list.isEmpty()){
            ShopInfo removeShopInfo = null;
            try {
                for (ShopInfo shopInfo : list) {
                    if(shopInfo != null && shopInfo.getShopId() == shopId){
                        // Removing inside a for-each is only allowed because the loop breaks right
                        // after. Another iteration would make the iterator throw
                        // ConcurrentModificationException.
                        list.remove(shopInfo);
                        removeShopInfo = shopInfo;
                        break;
                    }
                }
                if( removeShopInfo != null) {
                    // A full refresh also rebinds every row, which updates the positions that the
                    // "more" listeners captured.
                    notifyDataSetChanged();
                }
            }catch (Exception e){
                Logs.e(e);
            }

        }
    }

    public class ViewHolder extends BaseViewHolder{
        private ImageView avatarImg;
        private TextView nameTv;
        private TextView typeTv;
        private TextView descTv;
        private ImageView moreImg;
        private TextView todayTv;
        private TextView historyTv;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImg = itemView.findViewById(R.id.shop_worker_avatarImg);
            nameTv = itemView.findViewById(R.id.shop_worker_nameTv);
            typeTv = itemView.findViewById(R.id.shop_worker_typeTv);
            descTv = itemView.findViewById(R.id.shop_worker_detailTv);
            moreImg = itemView.findViewById(R.id.worker_shop_moreImg);
            todayTv = itemView.findViewById(R.id.today_tv);
            historyTv = itemView.findViewById(R.id.history_tv);
        }

        public void loadData(final ShopInfo data, final int position){
            nameTv.setText(data.getShopName());
            // When the item has no category name (null or empty), the name is looked up from
            // ConfigManager by category id instead.
            if(TextUtils.isEmpty(data.getCategoryName())) {
                typeTv.setText(ConfigManager.getInstance().getCategoryName(data.getCategoryId()));
            }else{
                typeTv.setText(data.getCategoryName());
            }
            descTv.setText(data.getAddressDetail());
            ImageLoader.loadCropImage(context, data.getShopIcon(), avatarImg, R.drawable.default_shop_corner);

            // position is fixed at bind time; it stays correct only because every data change here
            // goes through notifyDataSetChanged, which rebinds.
            moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onShopMenuLitener != null){
                        onShopMenuLitener.onMoreClicked(data, position);
                    }
                }
            });

            // One listener serves both labels and chooses the order list type by the clicked
            // view's id: today_tv passes 1 and history_tv passes 2, each with this shop's id and
            // name.
            View.OnClickListener orderListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.today_tv) {
                        ShopWorkOrderListActivity.start(context , 1,data.getShopId(), data.getShopName());
                    }
                    else if(v.getId() == R.id.history_tv) {
                        ShopWorkOrderListActivity.start(context , 2,data.getShopId(), data.getShopName());
                    }
                }
            };

            todayTv.setOnClickListener(orderListener);
            historyTv.setOnClickListener(orderListener);
        }
    }

    public void setOnShopMenuLitener(OnShopMenuLitener onShopMenuLitener) {
        this.onShopMenuLitener = onShopMenuLitener;
    }

    /**
     * In this adapter only onMoreClicked is invoked; it gets the shop and the row position
     * captured at bind time.
     */
    public interface OnShopMenuLitener {
        void onMoreClicked(ShopInfo shopInfo, int position);
        void onOrderTodayClicked(long shopId);
        void onOrderHistoryClicked(long shopId);
    }
}
