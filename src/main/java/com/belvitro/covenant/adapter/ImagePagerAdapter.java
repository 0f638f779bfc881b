/*
 * Pages through a fixed set of prebuilt ImageViews and loads each page's picture by index from a
 * parallel list of URLs. Full-screen mode fits the whole image with a plain load. Otherwise the
 * image is cropped to fill and loaded with rounded corners.
 */
package com.belvitro.covenant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belvitro.base.utils.ImageLoader;
import com.belvitro.covenant.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> imageList;
    /**
     * Parallel to imageList. The URL at index i is loaded into the view at index i, so this list
     * needs at least as many entries as imageList.
     */
    private List<String> imgs;
    private Context context;
    private boolean isFullScreen;//是否是全屏模式

    public ImagePagerAdapter(List<ImageView> imageList, List<String> imgs, Context context, boolean isFullScreen) {
        this.imageList = imageList;
        this.imgs = imgs;
        this.context = context;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = imageList.get(position);
        // An ImageView can have only one parent, so destroyItem must remove it before the pager
        // adds it again.
        container.addView(iv);
        if (isFullScreen){
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.loadImage(context, imgs.get(position), iv, R.drawable.default_img);
        }else{
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadCornerImage(context, imgs.get(position), iv, R.drawable.default_img);
        }
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // getCount is imageList's size, so positions stay below it and the modulo leaves the index
        // unchanged. The view removed is the one that was added for this position.
        container.removeView(imageList.get(position % imageList.size()));
    }
}
