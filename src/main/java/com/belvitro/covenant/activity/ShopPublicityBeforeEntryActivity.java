/*
 * Shows a user without a shop how many shops have joined in the current city and which entry
 * discounts apply, then leads to the shop explanation screen once real-name verification passes.
 * onCreate sets up the views. initData resolves a city from the last location or the selected city
 * and requests that city's join info. bindData then fills the headline and the discount list from
 * the response.
 */
package com.belvitro.covenant.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.JoinEnjoyDiscountAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.CityJoinInfo;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.RealIndentifyUtils;
import com.belvitro.covenant.R;

public class ShopPublicityBeforeEntryActivity extends BaseActivity {

    private TextView mCityJoinTv;
    private RecyclerView mJoinDiscountRv;
    private JoinEnjoyDiscountAdapter mJoinEnjoyDiscountAdapter;
    private ImageView mIconIv;

    /**
     * The city used for the request, kept so that bindData can put its name in the headline.
     */
    private AreaInfo mCityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_shop_publicity_before_entry);

        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.covenant_you_not_shop_entry);
        mIconIv = findViewById(R.id.icon_iv);
        mCityJoinTv = findViewById(R.id.city_join_tv);
        mJoinDiscountRv = findViewById(R.id.join_discount_rv);

        // Starts with no data; the list is filled once the join info arrives.
        mJoinEnjoyDiscountAdapter = new JoinEnjoyDiscountAdapter(null,0);
        mJoinDiscountRv.setLayoutManager(new LinearLayoutManager(this));
        mJoinDiscountRv.setAdapter(mJoinEnjoyDiscountAdapter);
    }



    private void initData(){
        // With no last location, the user-selected city is used. With a location, its city name is
        // looked up in the config. An empty name or a failed lookup leaves cityInfo null.
        AMapLocation aMapLocation = AMapLocationManager.getInstance().getLastLocation();
        AreaInfo cityInfo = null;
        if(aMapLocation == null){
            cityInfo = AMapLocationManager.getInstance().getSelectedCity();
        }else {
            String name = aMapLocation.getCity();
            if(!TextUtils.isEmpty(name)){
                cityInfo = ConfigManager.getInstance().getCityInfo(name);
            }
        }

        // Without a city, no request is made and this code never makes the headline or the list
        // visible.
        if(cityInfo == null) return;

        mCityInfo = cityInfo;

        HttpHelper.getInstance().getCityJoinInfo(this, cityInfo.getId(),new RxSubscriber<CityJoinInfo>() {
            @Override
            public void onSucc(CityJoinInfo data) {
                bindData(data);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                Logs.e(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private void bindData(CityJoinInfo cityJoinInfo){
        if(cityJoinInfo == null) return;
        String name = null;
        if(mCityInfo != null){
            name = mCityInfo.getName();
        }
        // A missing city name is formatted as an empty string rather than the text null.
        if(name == null) name = "";
        String txt = String.format(getString(R.string.covenant_many_shop_settled_success),name,cityJoinInfo.getShopAlreadyJoinNum());
        String many = String.valueOf(cityJoinInfo.getShopAlreadyJoinNum());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(txt);
        // The count is located by its first occurrence in the formatted text; for a count of 128,
        // the first "128" gets the styling. If the same digits appear earlier in the text, that
        // earlier match is the one styled.
        int start = txt.indexOf(many);
        if(start != -1){
            int end = start + many.length();
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size is 20 dip, because the second argument marks the value as
            // density-independent.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20,true);
            stringBuilder.setSpan(sizeSpan,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mCityJoinTv.setText(stringBuilder);
        mJoinEnjoyDiscountAdapter.setData(cityJoinInfo.getShopResFeeDiscountInfoList(),false);
        mCityJoinTv.setVisibility(View.VISIBLE);
        mJoinDiscountRv.setVisibility(View.VISIBLE);

    }

    public void onConfirm(View view) {
        // Verified users go straight on. Others see a prompt, after which the status is checked
        // again, and nothing happens if the screen is finishing.
        if(UserManager.getInstance().isRealIndentify()){
            startActivity(new Intent(mActivity, BusinessShopExplanationActivity.class));
        }else {
            RealIndentifyUtils.tipsConfirm(this, null, new MyOnClickListener() {
                @Override
                public void onClick(int id, Object data) {
                    if(isFinishing()) return;
                    if(UserManager.getInstance().isRealIndentify()){
                        startActivity(new Intent(mActivity, BusinessShopExplanationActivity.class));
                    }
                }
            });
        }

    }
}
