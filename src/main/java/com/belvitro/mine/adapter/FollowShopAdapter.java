/*
 * Lists followed shops in the same mine_item_follow row layout used for followed companions. Each
 * row shows the shop name, the shop icon as a circular image and the detailed address. Tapping the
 * action text reports the shop id to the single listener set through setOnFollowMoreListener, and
 * onHolder passes each shop to the holder's loadData.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mine.R;

import java.util.List;

public class FollowShopAdapter extends BaseRecyclerAdapter<ShopInfo, FollowShopAdapter.ViewHolder> {


    /**
     * One listener shared by every row; it may be null, in which case taps do nothing. It is read
     * at click time, so a listener set later still applies.
     */
    private OnFollowMoreListener onFollowMoreListener;

    public interface OnFollowMoreListener{
        /**
         * Receives the id of the shop whose row was tapped.
         */
        void onUnFollow(long shopId);
    }


    public FollowShopAdapter(List<ShopInfo> datas) {
        super(datas);
    }


    @Override
    public void onHolder(ViewHolder holder, ShopInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_follow));
    }


    public class ViewHolder extends BaseViewHolder {

        private ImageView avatarImg;
        private TextView nameTv;
        private TextView descTv;
        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_follow_nameTv);
            descTv = (TextView) itemView.findViewById(R.id.item_follow_descTv);
            tv = (TextView) itemView.findViewById(R.id.item_follow_tv);
            avatarImg = (ImageView) itemView.findViewById(R.id.item_follow_avatarImg);
        }

        public void loadData(final ShopInfo data){

            nameTv.setText(data.getShopName());
            // default_avatar is used as the placeholder for the shop icon.
            ImageLoader.loadCircleImage(context, data.getShopIcon(), avatarImg, R.drawable.default_avatar);

            // The description line shows the shop's detailed address.
            descTv.setText(data.getAddressDetail());

            // The listener is replaced on every bind, so a recycled row reports the shop it
            // currently shows.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onFollowMoreListener != null){
                        onFollowMoreListener.onUnFollow(data.getShopId());
                    }
                }
            });

        }
    }


    /**
     * Replaces any earlier listener; passing null turns the unfollow taps off.
     */
    public void setOnFollowMoreListener(OnFollowMoreListener listener){
        onFollowMoreListener = listener;
    }
}
