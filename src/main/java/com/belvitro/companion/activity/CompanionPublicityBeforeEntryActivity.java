/*
 * Shows a promotional page before entry. It resolves a city from the last location fix, or from
 * the selected city when there is no fix, then requests join info for that city's id. bindData
 * uses the result to fill a headline with the join count in large bold text and to fill the
 * discount list. The resolved city is kept in mCityInfo between initData and bindData so the
 * headline can name it. Confirming opens CompanionShopSearchActivity, with a real-identity prompt
 * first when the user has not passed that check.
 */
package com.belvitro.companion.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class CompanionPublicityBeforeEntryActivity extends BaseActivity {

    private ImageView mIconIv;
    private TextView mCityJoinTv;
    private RecyclerView mJoinDiscountRv;
    private JoinEnjoyDiscountAdapter mJoinEnjoyDiscountAdapter;
    /**
     * Set in initData just before the request is sent. bindData reads its name for the headline
     * and uses an empty string when the name is missing.
     */
    private AreaInfo mCityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.companion_activity_publicity_before_entry);
        initView();
        initData();
    }

    private void initView(){
        setTitleTv(R.string.companion_you_want_to_part_time);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mCityJoinTv = (TextView) findViewById(R.id.city_join_tv);
        mJoinDiscountRv = (RecyclerView) findViewById(R.id.join_discount_rv);

        // The list starts with no data and is filled by bindData once join info arrives.
        mJoinEnjoyDiscountAdapter = new JoinEnjoyDiscountAdapter(null, 1);
        mJoinDiscountRv.setLayoutManager(new LinearLayoutManager(this));
        mJoinDiscountRv.setAdapter(mJoinEnjoyDiscountAdapter);

    }

    private void initData(){
        AMapLocation location = AMapLocationManager.getInstance().getLastLocation();
        AreaInfo areaInfo = null;
        // The selected city is used only when there is no fix at all. If a fix exists but its city
        // is empty, areaInfo stays null and no request is sent.
        if(location == null){
            areaInfo = AMapLocationManager.getInstance().getSelectedCity();
        }else {
            String city = location.getCity();
            if(!TextUtils.isEmpty(city)){
                areaInfo = ConfigManager.getInstance().getCityInfo(city);
            }
        }
        // With no resolved city, no request is made, so bindData never runs and this code never
        // makes the headline or list visible.
        if(areaInfo == null)return;
        this.mCityInfo = areaInfo;
        HttpHelper.getInstance().getCityJoinInfo(this, areaInfo.getId(), new RxSubscriber<CityJoinInfo>() {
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

    private void bindData(CityJoinInfo data){
        if(data == null)return;
        String cityName = null;
        AreaInfo cityInfo = mCityInfo;
        if(cityInfo != null){
            cityName = cityInfo.getName();
        }
        if(cityName ==null)cityName = "";

        // The template receives the city name and the join count. The count is formatted again
        // below so it can be found inside the result.
        String str = String.format(getString(R.string.companion_many_settled_success), cityName, data.getChatUserAlreadyJoinNum());
        String favorSuccNum = String.valueOf(data.getChatUserAlreadyJoinNum());

        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // 高亮部分
        int start = str.indexOf(favorSuccNum);
        // If the formatted text does not contain the number, the headline is shown with no
        // styling.
        if(start != -1){
            int end = start + favorSuccNum.length();
            style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Passing true makes the size 20 in dip units rather than pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
            style.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mCityJoinTv.setText(style);

        mJoinEnjoyDiscountAdapter.setData(data.getChatUserResFeeDiscountInfoList(), false);

        // Both views are revealed only here, after a non-null result has been bound.
        mCityJoinTv.setVisibility(View.VISIBLE);
        mJoinDiscountRv.setVisibility(View.VISIBLE);
    }

    public void onConfirm(View view){
        if(UserManager.getInstance().isRealIndentify()){
            startActivity(new Intent(mActivity, CompanionShopSearchActivity.class));
        }else {
            // Runs after the identity prompt. It checks identity again and opens the search only
            // if the check now passes. It does nothing if the activity is already finishing.
            RealIndentifyUtils.tipsConfirm(this, null, new MyOnClickListener() {
                @Override
                public void onClick(int viewId, Object data) {
                    if(isFinishing())return;
                    if(UserManager.getInstance().isRealIndentify()){
                        startActivity(new Intent(mActivity, CompanionShopSearchActivity.class));
                    }
                }
            });
        }
    }
}
