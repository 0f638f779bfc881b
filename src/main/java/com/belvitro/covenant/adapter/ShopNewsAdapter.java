/*
 * Binds NewsInfo posts to cards of the covenant_item_shop_news layout. Each card shows the post
 * content as its title and the first picture as its cover, with a default image when there is no
 * picture.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;

import java.util.List;

public class ShopNewsAdapter extends BaseRecyclerAdapter<NewsInfo, ShopNewsAdapter.ViewHolder> {

    public ShopNewsAdapter(List<NewsInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, NewsInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_shop_news));
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView coverImg;
        private TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.item_news_coverImg);
            titleTv = itemView.findViewById(R.id.item_news_titleTv);
        }
        public void loadData(NewsInfo data){

            titleTv.setText(data.getContent());
            // Only the first picture URL is shown. getPicUrlList is called on directly, so it must
            // not return null.
            if (!data.getPicUrlList().isEmpty()){
                String url = data.getPicUrlList().get(0);
                // Passes 4dp, converted to pixels for the screen's density, together with the
                // placeholder resource.
                ImageLoader.loadCornerTopImage(context, url, coverImg,
                        ScreenUtils.dp2px(context, 4), R.drawable.bg_default_app_img);
            } else {
                // Setting the default image here replaces a recycled row's old cover.
                coverImg.setImageResource(R.drawable.bg_default_app_img);
            }
        }
    }
}
