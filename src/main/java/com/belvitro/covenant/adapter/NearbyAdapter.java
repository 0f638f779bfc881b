/*
 * Binds nearby users into cards, each showing the user's last post and the user's name and avatar.
 * A card with a post sizes its cover from the w and h query parameters of the first picture URL.
 * Tapping that cover opens NewsDetailActivity. A card without a post falls back to the default
 * cover, empty texts and no tap handler.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.NewsDetailActivity;

import java.util.List;
import java.util.Map;

public class NearbyAdapter extends BaseRecyclerAdapter<CompanionUserInfo, NearbyAdapter.ViewHolder> {


    public NearbyAdapter(List<CompanionUserInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CompanionUserInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_near_user));
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView coverImg, avatarImg;
        private TextView titleTv, nameTv, numTv;
        /**
         * Layout params from the inflated layout, kept so a recycled card can drop a size computed
         * for an earlier item.
         */
        private android.view.ViewGroup.LayoutParams defaultCoverParams;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.item_near_coverImg);
            defaultCoverParams = coverImg.getLayoutParams();
            avatarImg = itemView.findViewById(R.id.item_near_avatarImg);
            titleTv = itemView.findViewById(R.id.item_near_titleTv);
            nameTv = itemView.findViewById(R.id.item_near_nameTv);
            numTv = itemView.findViewById(R.id.item_near_numTv);
        }

        public void loadData(CompanionUserInfo data) {
            final NewsInfo newsInfo = data.getLastPostInfo();
            if (newsInfo != null) {
                if (!newsInfo.getPicUrlList().isEmpty()) {
                    String url = newsInfo.getPicUrlList().get(0);
                    Map<String, String> param = StringUtils.getUrlParam(url);
                    // Half the screen width after 24dp is taken off. For example, on a 1080 px
                    // screen at density 3 this is (1080 - 72) / 2 = 504 px.
                    int imageWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 24)) / 2;
                    if (param.containsKey("w") && param.containsKey("h")) {
                        String width = param.get("w");
                        String height = param.get("h");
                        // The height keeps the picture's aspect ratio, and multiplying before
                        // dividing keeps integer precision. For example, w=1000 and h=1500 at
                        // width 504 give 1500 * 504 / 1000 = 756 px.
                        int imageHeight = Integer.parseInt(height) * imageWidth / Integer.parseInt(width);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                        coverImg.setLayoutParams(layoutParams);
                    } else {
                        coverImg.setLayoutParams(defaultCoverParams);
                    }
                    ImageLoader.loadCornerTopImage(context, url, coverImg, R.drawable.bg_default_app_img);
                } else {
                    coverImg.setLayoutParams(defaultCoverParams);
                    coverImg.setImageResource(R.drawable.bg_default_app_img);
                }
                titleTv.setText(newsInfo.getContent());
                // Shows the user's order count, turned into text by string concatenation.
                numTv.setText("" + data.getOrderNum());
                coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.start(context, newsInfo);
                    }
                });
            } else {
                // Cleared so a recycled card without a post does not open the previous item's
                // post.
                coverImg.setOnClickListener(null);
                titleTv.setText("");
                numTv.setText("");
                coverImg.setLayoutParams(defaultCoverParams);
                coverImg.setImageResource(R.drawable.bg_default_app_img);
            }


            // Name and avatar are bound apart from the post branch above, and only when user info
            // is present.
            UserInfo userInfo = data.getResUserInfoSimple();
            if (userInfo != null) {
                nameTv.setText(userInfo.getRemark());
                ImageLoader.loadCircleImage(context, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
            }
        }
    }
}
