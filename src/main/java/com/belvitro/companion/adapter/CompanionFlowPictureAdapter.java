/*
 * Displays picture URLs as fixed-width cells. Tapping any picture opens a preview of the whole
 * list, starting at that picture's position.
 */
package com.belvitro.companion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvitro.base.activity.PreviewImageActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;

public class CompanionFlowPictureAdapter extends BaseRecyclerAdapter<String, CompanionFlowPictureAdapter.ViewHolder> {

    public CompanionFlowPictureAdapter(List<String> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, String data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_flow_picture));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView picIv;

        public ViewHolder(View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.pic_iv);
        }

        public void loadData(String data, int position) {
            if (data == null) {
                return;
            }
            // The width is forced to 64dp, converted to pixels, on every bind, overriding the
            // layout. A null entry returns before this point and leaves the view as it was.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = ScreenUtils.dp2px(context, 64);
            itemView.setLayoutParams(lp);

            // An empty string shows the default image directly instead of going through the
            // loader.
            if (TextUtils.isEmpty(data)) {
                picIv.setImageResource(R.drawable.default_img);
            } else {
                ImageLoader.loadImage(context, data, picIv, R.drawable.default_img);
            }
            picIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's current list at tap time, while position is the value
                    // captured at bind time.
                    List<String> list = getData();
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    ArrayList<String> pathList;
                    // An ArrayList is passed as it is; other list types are copied because the
                    // preview takes an ArrayList.
                    if (list instanceof ArrayList) {
                        pathList = (ArrayList<String>) list;
                    } else {
                        pathList = new ArrayList<>();
                        pathList.addAll(list);
                    }
                    PreviewImageActivity.start(context, pathList, position, false);
                }
            });


        }
    }
}
