/*
 * Binds ShopInfo items to rows that show the shop name, a signed-in or not-signed-in status, and a
 * "current" badge. The adapter holds two shop ids set from outside, and each row compares its own
 * shop id against both when it is bound. The setters only store the id and do not redraw anything,
 * so set them before the list is shown or refresh the adapter afterwards.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.covenant.R;

import java.util.List;

public class ShopSimpleAdapter extends BaseRecyclerAdapter<ShopInfo, ShopSimpleAdapter.ViewHolder>{

    /**
     * Both ids start at 0 until their setters run, so before that a shop with id 0 would match
     * either one.
     */
    private long mCurrShopId;
    private long mSignInShopId;

    public ShopSimpleAdapter(List<ShopInfo> results) {
        super(results);
    }

    @Override
    public void onHolder(ViewHolder holder, ShopInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_shop_simple));
    }


    public void setCurrShopId(long currShopId) {
        this.mCurrShopId = currShopId;
    }

    public void setSignInShopId(long signInShopId) {
        this.mSignInShopId = signInShopId;
    }

    public class ViewHolder extends BaseViewHolder{
        private TextView notSignedInTv;
        private TextView signedInTv;
        private TextView nameTv;
        private TextView currTv;

        public ViewHolder(View itemView) {
            super(itemView);
            notSignedInTv = itemView.findViewById(R.id.switch_shop_statusTv);
            signedInTv = itemView.findViewById(R.id.switch_shop_statusTv_);
            nameTv = itemView.findViewById(R.id.switch_shop_nameTv);
            currTv = itemView.findViewById(R.id.switch_shop_currTv);

        }

        public void loadData(ShopInfo data){
            // A null item returns early and leaves the row's views as they were last set.
            if(data == null) return;

            nameTv.setText(data.getShopName());

            // Exactly one of the two status views is visible: the signed-in one when this shop's
            // id equals mSignInShopId, and the other one in every other case.
            if(mSignInShopId == data.getShopId()) {
                notSignedInTv.setVisibility(View.GONE);
                signedInTv.setVisibility(View.VISIBLE);
            }else{
                notSignedInTv.setVisibility(View.VISIBLE);
                signedInTv.setVisibility(View.GONE);

            }

            // Both branches set visibility explicitly because holders are reused, so a badge shown
            // for an earlier shop must be hidden again.
            if(mCurrShopId == data.getShopId()){
                currTv.setVisibility(View.VISIBLE);
            }else{
                currTv.setVisibility(View.GONE);
            }
        }
    }


}
