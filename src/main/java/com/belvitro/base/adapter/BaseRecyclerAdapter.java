package com.belvitro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over one list. Subclasses build holders in onCreateHolder and fill them in
 * onHolder; the list handed in is kept by reference, so callers that change it and then call
 * notifyDataSetChanged see the change.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Set from the parent when the first holder is created, so it is null before that.
     */
    protected Context context;
    private List<T> list;
    private ViewGroup parent;
    private onItemClickListener itemClickListener;

    /**
     * A null list is replaced by an empty one, so getData never returns null.
     */
    public BaseRecyclerAdapter(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public abstract void onHolder(VH holder, T data, int position);

    public abstract VH onCreateHolder(int viewType);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is kept for getViewByRes, which onCreateHolder calls.
        this.parent = parent;
        this.context = parent.getContext();
        return onCreateHolder(viewType);
    }

    /**
     * The item click listener is set before onHolder, so a click listener a subclass sets on the
     * item view while binding takes its place.
     */
    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickPosition = holder.getAdapterPosition();
                    if (clickPosition != RecyclerView.NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(BaseRecyclerAdapter.this, v, clickPosition);
                    }
                }
            });
        }
        onHolder(holder, getItemObject(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Inflates the layout into the parent of the holder being created, without attaching it.
     */
    public View getViewByRes(int res) {
        return LayoutInflater.from(context).inflate(res, parent, false);
    }

    /**
     * Returns null for a position outside the list.
     */
    public T getItemObject(int position) {
        if (list != null && position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    public List<T> getData() {
        return list;
    }

    /**
     * With isMore the items are appended to the current list; otherwise the list is replaced, and
     * null clears it.
     */
    public void setData(List<T> data, boolean isMore) {
        if (isMore) {
            if (data != null) {
                list.addAll(data);
            }
        } else {
            list = data == null ? new ArrayList<T>() : data;
        }
        notifyDataSetChanged();
    }

    public void setNewData(List<T> data) {
        setData(data, false);
    }

    public void setItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    public interface onItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }
}
