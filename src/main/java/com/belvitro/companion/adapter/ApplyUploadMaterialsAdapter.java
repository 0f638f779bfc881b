/*
 * Shows one row per upload item with its name and current image. A newly uploaded URL takes
 * priority over the previously stored one, and the stored one is used only if the item is not
 * marked deleted. Tapping an empty image asks the listener to supply one, tapping a filled image
 * opens it full size, and the delete icon clears the item in place.
 */
package com.belvitro.companion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.activity.ImageActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.companion.model.ApplyUploadMaterialsInfo;
import com.belvitro.covenant.R;

import java.util.List;

public class ApplyUploadMaterialsAdapter extends BaseRecyclerAdapter<ApplyUploadMaterialsInfo, ApplyUploadMaterialsAdapter.ViewHolder> {

    /**
     * Receives the icon_iv id together with the item when an empty slot is tapped.
     */
    private MyOnClickListener<ApplyUploadMaterialsInfo> mListener;

    public ApplyUploadMaterialsAdapter(List<ApplyUploadMaterialsInfo> list, MyOnClickListener<ApplyUploadMaterialsInfo> listener) {
        super(list);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, ApplyUploadMaterialsInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_apply_upload_materials));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView nameTv;
        RoundImageView iconIv;
        ImageView deleteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            iconIv = itemView.findViewById(R.id.icon_iv);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }

        public void loadData(ApplyUploadMaterialsInfo data) {
            if (data == null) {
                return;
            }
            nameTv.setText(data.getName());
            String imgUrl = data.getNewUrl();
            // Example: with an empty new URL, a set old URL and delete false, the old image is
            // shown. Once the item is deleted, the old URL is ignored and the slot shows empty.
            if (TextUtils.isEmpty(imgUrl) && !data.isDelete()) {
                imgUrl = data.getOldUrl();
            }
            if (TextUtils.isEmpty(imgUrl)) {
                iconIv.setImageDrawable(null);
                deleteIv.setVisibility(View.GONE);
            } else {
                ImageLoader.loadImage(context, imgUrl, iconIv, R.drawable.default_img);
                deleteIv.setVisibility(View.VISIBLE);
            }

            iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is recomputed at click time rather than captured at bind time, so it
                    // sees a delete made after binding.
                    String imgUrl = data.getNewUrl();
                    if (TextUtils.isEmpty(imgUrl) && !data.isDelete()) {
                        imgUrl = data.getOldUrl();
                    }
                    if (TextUtils.isEmpty(imgUrl)) {
                        if (mListener != null) {
                            mListener.onClick(R.id.icon_iv, data);
                        }
                    } else {
                        ImageActivity.start(context, imgUrl, 1);
                    }
                }
            });

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the item and the views directly without notifying the adapter. The
                    // delete flag keeps the old URL hidden on later binds, and clearing the new
                    // URL sends the next icon tap to the listener.
                    data.setDelete(true);
                    data.setNewUrl(null);
                    iconIv.setImageDrawable(null);
                    deleteIv.setVisibility(View.GONE);
                }
            });
        }
    }
}
