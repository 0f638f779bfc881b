package com.belvitro.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.im.R;

import java.util.List;

/**
 * Contacts list in the order of the given list, which the caller sorts by index letter. The first
 * friend of each letter shows the letter above its row. The list is kept by reference, so changes
 * to it appear after a notify call.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    private Context context;
    private List<FriendInfo> list;

    public ContactsAdapter(Context context, List<FriendInfo> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The index letter of the friend at position, as a char. A friend without letters counts as
     * "#".
     */
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getLetters();
        if (letters == null || letters.isEmpty()) {
            return '#';
        }
        return letters.toUpperCase().charAt(0);
    }

    /**
     * The position of the first friend under the given letter, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView letterTv;
        private ImageView avatarImg;
        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            letterTv = itemView.findViewById(R.id.item_contact_letterTv);
            avatarImg = itemView.findViewById(R.id.item_contact_avatarImg);
            nameTv = itemView.findViewById(R.id.item_contact_nameTv);
        }

        public void bindData(FriendInfo data, final int position) {
            // The letter shows only on the first row of its section.
            int section = getSectionForPosition(position);
            if (position == 0 || section != getSectionForPosition(position - 1)) {
                letterTv.setVisibility(View.VISIBLE);
                letterTv.setText(String.valueOf((char) section));
            } else {
                letterTv.setVisibility(View.GONE);
            }
            nameTv.setText(data.getRemarkName());
            ImageLoader.loadCircleImage(context, data.getAvatar(), avatarImg, R.drawable.default_avatar);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
