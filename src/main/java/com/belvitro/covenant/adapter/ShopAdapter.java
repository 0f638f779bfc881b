/*
 * Binds ShopInfoDetail items to shop cards. Each card shows the shop's icon and name, an optional
 * distance from the last known device location, and a cover area filled from the shop's latest
 * post when there is one. With a latest post, the card shows the post's text, its view count and
 * its first picture, sized from the picture URL's w and h parameters; a tap opens
 * NewsDetailActivity with that post. Without a post, the card shows a default image in a cover as
 * tall as the computed card width, and a tap opens ShopPageActivity for the shop. Because holders
 * are recycled, each branch sets its own click handler, title visibility and count text.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.NewsDetailActivity;
import com.belvitro.covenant.activity.ShopPageActivity;

import java.util.List;
import java.util.Map;

public class ShopAdapter extends BaseRecyclerAdapter<ShopInfoDetail, ShopAdapter.ViewHolder> {

    public ShopAdapter(List<ShopInfoDetail> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, ShopInfoDetail data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_shop));
    }


    public class ViewHolder extends BaseViewHolder {

        private View fl;
        private ImageView coverImg;
        private ImageView avatarImg;
        private TextView titleTv;
        private TextView nameTv;
        private TextView numTv;
        private View view;
        private TextView distanceTv;
        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.item_shop_coverImg);
            avatarImg = itemView.findViewById(R.id.item_shop_avatarImg);
            titleTv = itemView.findViewById(R.id.item_shop_titleTv);
            nameTv = itemView.findViewById(R.id.item_shop_nameTv);
            numTv = itemView.findViewById(R.id.item_shop_numTv);
            distanceTv = itemView.findViewById(R.id.item_shop_distanceTv);
            view = itemView.findViewById(R.id.item_shop_distanceView);
            fl = itemView.findViewById(R.id.item_shop_Ll);
        }
        public void loadData(final ShopInfoDetail data){
            final ShopInfo shopInfo = data.getResSimpleShop();
            ImageLoader.loadCornerImage(context, shopInfo.getShopIcon(), avatarImg, R.drawable.covenant_default_icon_shop);
            nameTv.setText(shopInfo.getShopName());

            // The distance row shows only when a last location exists and both shop coordinates
            // are above zero. A coordinate of zero or less hides it.
            if (AMapLocationManager.getInstance().getLastLocation() != null && shopInfo.getLat()>0 && shopInfo.getLng()>0){
                AMapLocation mapLocation = AMapLocationManager.getInstance().getLastLocation();
                // The straight-line distance between the device and the shop is turned into
                // display text by StringUtils.getDistanceString.
                float distance = AMapUtils.calculateLineDistance(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()), new LatLng(shopInfo.getLat(), shopInfo.getLng()));
                distanceTv.setText(StringUtils.getDistanceString(distance));
                view.setVisibility(View.VISIBLE);
            }
            else {
                view.setVisibility(View.GONE);
            }

            // Clears a recycled row's previous bitmap before either branch picks a new image.
            coverImg.setImageBitmap(null);
            if (data.getLastShopPostInfo() != null){
                final NewsInfo newsInfo = data.getLastShopPostInfo();
                if (StringUtils.isNotEmpty(newsInfo.getContent())){
                    titleTv.setText(newsInfo.getContent());
                    titleTv.setVisibility(View.VISIBLE);
                }
                else {
                    titleTv.setVisibility(View.GONE);
                }

                numTv.setText(""+newsInfo.getViewCount());
                //显示资讯
                if (!newsInfo.getPicUrlList().isEmpty()){
                    coverImg.setBackground(null);
                    String url = newsInfo.getPicUrlList().get(0);
                    // The picture URL's query parameters are parsed into a map, and only the w and
                    // h keys are read.
                    Map<String, String> map = StringUtils.getUrlParam(url);
                    // The width is the screen width minus 30dp, halved. On a 1080px screen at 3x
                    // density that is (1080 - 90) / 2 = 495.
                    int width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 2;
                    // If the URL lacks w or h, the cover stays square.
                    int coverHeight = width;
                    if (map.containsKey("w") && map.containsKey("h")){
                        String w = map.get("w");
                        String h = map.get("h");
                        // The height is the width scaled by the picture's h/w URL
                        // parameters with integer math. For example, w=800 and h=600 give 600 *
                        // 495 / 800 = 371.
                        coverHeight = Integer.parseInt(h) * width / Integer.parseInt(w);
                    }
                    FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight);
                    coverImg.setLayoutParams(coverParams);
                    coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Loads the post's first picture, with default_img as the placeholder
                    // resource.
                    ImageLoader.loadCornerTopImage(context, url, coverImg, R.drawable.default_img);
                }
                else {
                    coverImg.setImageResource(R.drawable.default_img);
                }
                fl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the shop's icon and name onto the post object before opening the
                        // detail screen, so the post passed along carries them. This changes the
                        // NewsInfo held inside the list item.
                        newsInfo.setShopIcon(shopInfo.getShopIcon());
                        newsInfo.setShopName(shopInfo.getShopName());
                        NewsDetailActivity.start(context, newsInfo);
                    }
                });
            }
            else {
                fl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // With no latest post, a tap opens the shop's own page with the whole
                       // ShopInfoDetail.
                       ShopPageActivity.start(context, data);
                    }
                });
                // Uses the same half-width formula as the post cover, here as a fixed height, with
                // FIT_CENTER so the default image fits inside it.
                int height = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 30)) / 2;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                coverImg.setLayoutParams(lp);
                coverImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                coverImg.setImageResource(R.drawable.default_img);
                titleTv.setVisibility(View.GONE);
                // Hides the title and blanks the view count, so a recycled row keeps no text from
                // an earlier post.
                numTv.setText("");
            }

        }

    }
}
