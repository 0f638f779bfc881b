/*
 * Shows one commodity passed in the intent as JSON: an image pager, name, brief, monthly sales,
 * price, and the shop name as the title. A menu offers modify, delete and report, and an optional
 * button toggles agent status. start serializes the commodity, initData reads it back and fills
 * the views, and setAgent refreshes the agent button whenever the flag or the agent state changes.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.companion.manager.CompanionAgentCommodityManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.ImagePagerAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.interfaces.OnNewsDetailMenuListener;
import com.belvitro.covenant.widget.NewsDetailMoreOwnerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class CommodityDetailActivity extends BaseActivity {

    /**
     * Parsed from the "info" extra in initData, and left null when the intent has no extras.
     */
    private CommodityInfo commodityInfo;

    private TextView mAgentTv;
    private TextView nameTv, numTv, priceTv, descTv;
    private ViewPager viewPager;

    /**
     * Read from the "isShowAgent" extra. It is false until initData runs, so it is false while
     * initView sets up the views.
     */
    private boolean mIsShowAgent; //显示代理按钮
    private OnNewsDetailMenuListener onNewsDetailMenuListener = new OnNewsDetailMenuListener() {
        @Override
        public void onModifyClicked() {
            AddCommodityActivity.start(CommodityDetailActivity.this, commodityInfo);
        }

        @Override
        public void onDeleteClicked() {
            deleteNews();
        }

        @Override
        public void onReportClicked() {
            if (commodityInfo != null) {
                ReportActivity.start(CommodityDetailActivity.this, commodityInfo.getId(), 1);

            }
        }
    };

    public static void start(Context context, CommodityInfo commodityInfo){
        // This overload hides the agent button.
        start(context, commodityInfo, false);
    }

    public static void start(Context context, CommodityInfo commodityInfo, boolean isShowAgent){
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        // The commodity travels as a JSON string under "info", and initData converts it back with
        // ObjUtils.json2Obj.
        intent.putExtra("info", ObjUtils.obj2Json(commodityInfo));
        intent.putExtra("isShowAgent", isShowAgent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_commodity_detail);
        initView();
        initData();
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            commodityInfo = ObjUtils.json2Obj(info, CommodityInfo.class);
            mIsShowAgent = bundle.getBoolean("isShowAgent");

            List<ImageView> imgList = new ArrayList<>();
            if (commodityInfo != null) {
                // The loop needs getShowDisplayList to return a non-null list, and it creates one
                // ImageView per image URL.
                List<String> showDisplayList = commodityInfo.getShowDisplayList();
                // 每张图片对应一个 ImageView
                for (String url : showDisplayList) {
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imgList.add(imageView);
                }

                nameTv.setText(commodityInfo.getName());
                descTv.setText(commodityInfo.getBrief());
                numTv.setText("月销量 " + commodityInfo.getNum());
                priceTv.setText("￥" + StringUtils.getMoney(commodityInfo.getPrice()));

                setTitleTv(commodityInfo.getShopName());

                // The adapter receives the ImageViews along with the same URL list, so both are
                // indexed alike.
                viewPager.setAdapter(new ImagePagerAdapter(imgList, commodityInfo.getShowDisplayList(), this, false));
            }
            // This call takes effect because the flag and the commodity are now set; the call from
            // initView ran while mIsShowAgent was still false and changed nothing.
            setAgent();
        }

    }

    private void initView(){
        nameTv = (TextView) findViewById(R.id.commodity_detail_nameTv);
        numTv = (TextView) findViewById(R.id.commodity_detail_numTv);
        priceTv = (TextView) findViewById(R.id.commodity_detail_priceTv);
        descTv = (TextView) findViewById(R.id.commodity_detail_descTv);
        mAgentTv = (TextView) findViewById(R.id.agent_tv);

        viewPager = (ViewPager) findViewById(R.id.commodity_detail_imgViewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setAgent();

    }

    /**
     * 更多
     * @param view
     */
    public void more(View view) {
        NewsDetailMoreOwnerDialog newsDetailMoreOwnerDialog = new NewsDetailMoreOwnerDialog(this);
        newsDetailMoreOwnerDialog.setOnNewsDetailMenuListener(onNewsDetailMenuListener);
        newsDetailMoreOwnerDialog.show();
    }

    /**
     * 待完成
     * @param view
     */
    public void showMore(View view) {

    }

    /**
     * 删除商品
     */
    private void deleteNews(){
        showLoading();
        // This needs a loaded commodityInfo for its id. On success the activity finishes; on error
        // it toasts and stays open.
        CovenantHttpHelper.getInstance().deleteCommodity(this, commodityInfo.getId(), new RxSubscriber<String>() {

            @Override
            public void onSucc(String data) {
                dismissLoading();
                finish();
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
                dismissLoading();
            }

        });
    }

    /**
     * 设置代理状态
     */
    private void setAgent(){
        // With the flag off, visibility is not changed at all. With it on, the label shows cancel
        // or agent depending on commodityInfo.isAgent().
        if (mIsShowAgent){
            mAgentTv.setVisibility(View.VISIBLE);
            if (commodityInfo != null) {
                if (commodityInfo.isAgent()) {
                    mAgentTv.setText(R.string.companion_cancel_agent);
                } else {
                    mAgentTv.setText(R.string.companion_one_key_agent);
                }
            }
        }
    }

    /**
     * 代理
     */
    public void onAgent(View view) {
        if (commodityInfo == null){
            return;
        }
        // The manager handles the agent or cancel-agent request, and the callback re-runs setAgent
        // so the label follows commodityInfo's agent state.
        CompanionAgentCommodityManager.
                agentOrCancelAgent(this, null, commodityInfo, new MyOnClickListener() {
                    @Override
                    public void onClick(int id, Object data) {
                        setAgent();
                    }
                });
    }
}
