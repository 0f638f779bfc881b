/*
 * Lists shop cooperation applications, showing each one's shop icon and name with its status name
 * and status remark. Tapping a row opens CompanionCooperationApplyDetailActivity for that
 * application and then tells the listener, with R.id.item_rl as the id. update puts a new version
 * of an application, matched by applyId, into a copied list and hands that copy to setData. remove
 * deletes the first matching entry from the adapter's own list and refreshes every row.
 */
package com.belvitro.companion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.companion.activity.CompanionCooperationApplyDetailActivity;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺合作申请Adapter
 */
public class CooperationShopApplyAdapter extends BaseRecyclerAdapter<CompanionApplyInfo, CooperationShopApplyAdapter.ViewHolder> {

    /**
     * May be null; the click handler checks it before calling.
     */
    private MyOnClickListener<CompanionApplyInfo> mListener;

    public CooperationShopApplyAdapter(List<CompanionApplyInfo> list, MyOnClickListener<CompanionApplyInfo> listener) {
        super(list);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, CompanionApplyInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_cooperation_shop_apply));
    }

    public class ViewHolder extends BaseViewHolder {

        RoundImageView iconIv;
        TextView nameTv;
        TextView statusTv;
        TextView statusRemarkTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
            statusRemarkTv = itemView.findViewById(R.id.status_remark_tv);
        }

        public void loadData(final CompanionApplyInfo data) {
            if (data == null) {
                return;
            }
            // The icon and name are written only when shop info exists; otherwise those two views
            // are left as they are.
            ShopInfo shopInfo = data.getResSimpleShop();
            if (shopInfo != null) {
                if (TextUtils.isEmpty(shopInfo.getShopIcon())) {
                    iconIv.setImageResource(R.drawable.covenant_default_icon_shop);
                } else {
                    ImageLoader.loadImage(context, shopInfo.getShopIcon(), iconIv,
                            R.drawable.covenant_default_icon_shop);
                }
                nameTv.setText(shopInfo.getShopName());
            }
            statusTv.setText(data.getStatusName());
            statusRemarkTv.setText(data.getStatusRemark());
            // The detail screen opens before the listener is notified, and each bind installs a
            // listener bound to this row's data.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompanionCooperationApplyDetailActivity.start(context, data);
                    if (mListener != null) {
                        mListener.onClick(R.id.item_rl, data);
                    }
                }
            });
        }
    }

    /**
     * 更新
     */
    public void update(CompanionApplyInfo data) {
        if (data == null) {
            return;
        }
        List<CompanionApplyInfo> list = getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Works on a copy instead of mutating getData() directly, and the copy becomes the
        // adapter's list through setData.
        List<CompanionApplyInfo> copyList = new ArrayList<>();
        copyList.addAll(list);
        int size = copyList.size();
        int index = -1;
        CompanionApplyInfo oldData = null;
        for (int i = 0; i < size; i++) {
            CompanionApplyInfo item = copyList.get(i);
            if (item == null) {
                continue;
            }
            // Only the first non-null entry with an equal applyId is replaced; later entries with
            // the same id are left alone.
            if (item.getApplyId() == data.getApplyId()) {
                index = i;
                oldData = item;
                break;
            }
        }
        // Inserting at the matched index pushes the old item to index + 1, and remove(Object) then
        // drops the first element equal to oldData; for [A, B, C] with B updated, the list passes
        // through [A, B', B, C].
        if (index >= 0) {
            copyList.add(index, data);
            copyList.remove(oldData);
        }
        // Runs even when no entry matched, so the copy still replaces the list and rows are
        // rebound.
        setData(copyList, false);
    }

    /**
     * 移除
     */
    public void remove(long applyId) {
        // Unlike update, this edits the list returned by getData() in place.
        List<CompanionApplyInfo> list = getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            CompanionApplyInfo oldData = null;
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                CompanionApplyInfo item = list.get(i);
                if (item == null) {
                    continue;
                }
                if (item.getApplyId() == applyId) {
                    oldData = item;
                    break;
                }
            }
            // The refresh happens only when a match was removed; an unknown applyId changes
            // nothing.
            if (oldData != null) {
                list.remove(oldData);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception from the scan or the removal is logged and not rethrown.
            Logs.e(e);
        }
    }
}
