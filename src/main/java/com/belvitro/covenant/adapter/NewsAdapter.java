/*
 * Binds posts into feed cards with the text, the author's name and avatar, a view count and a
 * cover picture. The author is a user when the post has a positive user id, and a shop otherwise.
 * The cover is half the screen width, with its height scaled from the w and h parameters of the
 * first picture URL. Without a picture, the cover keeps its layout size and shows a background
 * drawable.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseRecyclerAdapter<NewsInfo, NewsAdapter.ViewHolder> {

    public NewsAdapter(List<NewsInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, NewsInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_news));
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView coverImg, avatarImg;
        private TextView titleTv, nameTv, numTv;
        /**
         * Captured from the inflated layout so covers can be reset after a recycled holder was
         * given a computed size.
         */
        private android.view.ViewGroup.LayoutParams defaultCoverParams;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.item_news_coverImg);
            defaultCoverParams = coverImg.getLayoutParams();
            avatarImg = itemView.findViewById(R.id.item_news_avatarImg);
            titleTv = itemView.findViewById(R.id.item_news_titleTv);
            nameTv = itemView.findViewById(R.id.item_news_nameTv);
            numTv = itemView.findViewById(R.id.item_news_numTv);
        }

        public void loadData(NewsInfo data) {
            titleTv.setText(data.getContent());
            // A user id of zero or below means the post belongs to a shop, so the shop name and
            // icon are shown with a shop placeholder.
            if (data.getUserId() > 0) {
                nameTv.setText(data.getUserNickName());
                ImageLoader.loadCircleImage(context, data.getUserAvatar(), avatarImg, R.drawable.default_avatar);
            } else {
                nameTv.setText(data.getShopName());
                ImageLoader.loadCircleImage(context, data.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
            }
            numTv.setText("" + data.getViewCount());
            if (!data.getPicUrlList().isEmpty()) {
                String url = data.getPicUrlList().get(0);
                Map<String, String> param = StringUtils.getUrlParam(url);
                // Column width is the screen width minus 24dp, halved. A 1080 px screen at density
                // 3 gives (1080 - 72) / 2 = 504 px.
                int imageWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 24)) / 2;
                // Unless the URL has both w and h, the cover goes back to its layout size.
                if (param.containsKey("w") && param.containsKey("h")) {
                    String width = param.get("w");
                    String height = param.get("h");
                    // For example, w=800 and h=600 at width 504 give 600 * 504 / 800 = 378 px. The
                    // multiply comes first so integer division does not cut the ratio down to
                    // zero.
                    int imageHeight = Integer.parseInt(height) * imageWidth / Integer.parseInt(width);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                    coverImg.setLayoutParams(layoutParams);
                } else {
                    coverImg.setLayoutParams(defaultCoverParams);
                }
                ImageLoader.loadCornerTopImage(context, url, coverImg, R.drawable.app_bg);
            } else {
                // With no pictures, the cover shows the background drawable at its layout size
                // instead of a loaded image.
                coverImg.setLayoutParams(defaultCoverParams);
                coverImg.setImageResource(R.drawable.app_bg);
            }
        }
    }
}
