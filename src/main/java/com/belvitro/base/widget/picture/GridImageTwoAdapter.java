/*
 * Backs a RecyclerView grid of picked images that ends in an add tile while fewer than selectMax
 * images exist. Every cell inflates the same layout, and bind shows the add view or the delete and
 * icon views by view type. The add tile forwards taps to the add-picture listener. Picture cells
 * load a remote URL or the best local file and forward taps to the item-click listener. The list
 * is held by reference, so a delete here removes the entry from the caller's list too. Neither
 * setter notifies the view, so calling one after the adapter is attached needs a refresh by the
 * caller.
 */
package com.belvitro.base.widget.picture;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageTwoAdapter extends RecyclerView.Adapter<GridImageTwoAdapter.ViewHolder> {
    private final String TAG = GridImageTwoAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * Normally replaced through setList. Every position below its size is a picture, and position
     * size is the add tile.
     */
    private List<MediaInfo> list = new ArrayList<>();
    private GridImageTwoAdapter.onAddPicClickListener mOnAddPicClickListener;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    /**
     * At this cap getItemCount drops the add tile.
     */
    private int selectMax = 9;

    private Context context;

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<MediaInfo> list) {
        this.list = list;
    }

    public GridImageTwoAdapter(Context context, GridImageTwoAdapter.onAddPicClickListener onAddPicClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public GridImageTwoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_grid_image_two, parent, false);
        return new GridImageTwoAdapter.ViewHolder(view);
    }

    /**
     * 是否显示添加按钮
     */
    private boolean isShowAddItem(int position) {
        // The add tile exists only at position == size, and getItemCount reserves that slot only
        // while size < selectMax, so a full grid never asks for it. Example: 4 pictures with a max
        // of 9 give 5 items, and position 4 is the add tile.
        int size = list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(GridImageTwoAdapter.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.addIv.setVisibility(View.VISIBLE);
            holder.addIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnAddPicClickListener == null) {
                        return;
                    }
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            holder.deleteIv.setVisibility(View.GONE);
        } else {
            holder.addIv.setVisibility(View.GONE);
            holder.deleteIv.setVisibility(View.VISIBLE);
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = holder.getAdapterPosition();
                    // getAdapterPosition()可能返回-1，需防止下标越界
                    if (index != RecyclerView.NO_POSITION && list.size() > index) {
                        list.remove(index);
                        notifyItemRemoved(index);
                        // A full grid gets its add tile back in the freed cell.
                        if (list.size() == selectMax - 1) {
                            notifyItemInserted(list.size());
                        }
                        // Refreshes the cells from the removed index onward, since they now show
                        // the entries that moved up by one.
                        notifyItemRangeChanged(index, list.size());
                    }
                }
            });

            // A null entry keeps its delete button but loads no image and gets no item-click
            // handler.
            MediaInfo media = list.get(position);
            if (media == null) {
                return;
            }
            // Entries with only a URL load remotely. An entry with neither a path nor a URL loads
            // nothing.
            if (TextUtils.isEmpty(media.getPath()) && StringUtils.isNotEmpty(media.getUrl())) {
                ImageLoader.loadImage(context, media.getUrl(), holder.iconIv);
            } else if (!TextUtils.isEmpty(media.getPath())) {
                String path = "";
                media.getChooseModel();
                // Picks the local file to show: the cropped file when cropped but not compressed,
                // the compressed file whenever compressed, and otherwise the original path.
                if (media.isCut() && !media.isCompressed()) {
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }
                Log.i(TAG, "原图地址::" + media.getPath());

                if (media.isCut()) {
                    Log.i(TAG, "裁剪地址::" + media.getCutPath());
                }

                if (media.isCompressed()) {
                    Log.i(TAG, "压缩地址::" + media.getCompressPath());
                    // Integer division reports whole kilobytes, so a 150000-byte file logs 146k.
                    Log.i(TAG, "压缩后文件大小::" + (new File(media.getCompressPath()).length() / 1024) + "k");
                }
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
                }

                if (media.isOriginal()) {
                    Log.i(TAG, "是否开启原图功能::" + true);
                    Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
                }

                ImageLoader.loadLocalImage(holder.itemView.getContext(), path, holder.iconIv);
                // The item-click handler is attached only to local-path cells, and only if the
                // listener was set before this bind.
                if (mItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time so it follows cells shifted by
                            // deletes. It can be NO_POSITION (-1) while the cell is leaving the
                            // adapter.
                            int adapterPosition = holder.getAdapterPosition();
                            mItemClickListener.onItemClick(adapterPosition, v);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile below the cap. Example: 3 pictures with a max of 9 give 4
        // items, and 9 pictures give 9.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    /**
     * Holds all three image views of a cell. Bind decides which of them are visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView addIv;
        ImageView iconIv;
        ImageView deleteIv;

        ViewHolder(View itemView) {
            super(itemView);
            addIv = (ImageView) itemView.findViewById(R.id.add_iv);
            iconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
            deleteIv = (ImageView) itemView.findViewById(R.id.delete_iv);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
