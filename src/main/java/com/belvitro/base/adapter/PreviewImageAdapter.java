package com.belvitro.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvitro.base.utils.ImageLoader;

import java.util.List;

/**
 * One full-size image per page, from a URL or a local path. The list is kept by reference, so
 * delete also removes the item from the caller's list.
 */
public class PreviewImageAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> mList;

    public PreviewImageAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadImage(mContext, mList.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes the pager rebuild its pages after a delete instead of keeping the
     * removed image on screen.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Out-of-range positions are ignored.
     */
    public void delete(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return;
        }
        mList.remove(position);
        notifyDataSetChanged();
    }
}
