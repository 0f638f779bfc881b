package com.belvitro.base.widget.picture;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures, each with a delete button, and a trailing add tile while fewer than
 * selectMax are picked. setList keeps the caller's list, so deletes here are seen by the owner.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    private List<MediaInfo> list = new ArrayList<>();
    private int selectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    public void setList(List<MediaInfo> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The add tile sits one past the last picture.
        if (position == list.size()) {
            holder.addIv.setVisibility(View.VISIBLE);
            holder.deleteIv.setVisibility(View.GONE);
            holder.iconIv.setImageDrawable(null);
            holder.addIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        holder.addIv.setVisibility(View.GONE);
        holder.deleteIv.setVisibility(View.VISIBLE);
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, as earlier deletes shift the rows.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // A full grid gets its add tile back in the freed cell.
                    if (list.size() == selectMax - 1) {
                        notifyItemInserted(list.size());
                    }
                    notifyItemRangeChanged(index, getItemCount() - index);
                }
            }
        });
        MediaInfo media = list.get(position);
        if (media == null) {
            return;
        }
        // A url-only entry is already uploaded and loads remotely. Otherwise the compressed copy
        // wins over the original file.
        if (TextUtils.isEmpty(media.getPath())) {
            ImageLoader.loadImage(context, media.getUrl(), holder.iconIv);
        } else if (media.isCompressed()) {
            ImageLoader.loadLocalImage(context, media.getCompressPath(), holder.iconIv);
        } else {
            ImageLoader.loadLocalImage(context, media.getPath(), holder.iconIv);
        }
    }

    @Override
    public int getItemCount() {
        if (list.size() < selectMax) {
            return list.size() + 1;
        }
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        ImageView addIv;
        ImageView deleteIv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.base_grid_iconIv);
            addIv = itemView.findViewById(R.id.base_grid_addIv);
            deleteIv = itemView.findViewById(R.id.base_grid_deleteIv);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
