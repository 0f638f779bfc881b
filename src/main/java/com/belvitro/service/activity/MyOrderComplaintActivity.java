/*
 * Shows the user's order complaints on two tabs, processing and completed, each backed by its own
 * fragment in a ViewPager. Tab views and fragments are kept in parallel lists, so index 0 is
 * processing and 1 is completed. Tab clicks and page swipes both go through initTabView, which
 * recolours the tabs and moves the pager to that index.
 */
package com.belvitro.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseFragment;
import com.belvitro.covenant.R;
import com.belvitro.service.fragment.MyOrderComplaintFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderComplaintActivity extends BaseServiceCenterActivity implements View.OnClickListener {

    private TextView mProcessingTv;
    private TextView mCompletedTv;
    private ViewPager mViewPager;

    /**
     * Must stay in the same order as mFragmentList, because initTabView uses one index for both
     * the tab colour and the pager page.
     */
    private List<TextView> mTabList = new ArrayList<>();
    private List<BaseFragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_my_order_complaint);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.service_processing_progress);
        mProcessingTv = findViewById(R.id.processing_tv);
        mCompletedTv = findViewById(R.id.completed_tv);
        mViewPager = findViewById(R.id.view_pager);
        mTabList.add(mProcessingTv);
        mTabList.add(mCompletedTv);
        // Each fragment's argument matches its tab position: 0 for processing, 1 for completed.
        mFragmentList.add(MyOrderComplaintFragment.newInstance(0));
        mFragmentList.add(MyOrderComplaintFragment.newInstance(1));
        mProcessingTv.setOnClickListener(this);
        mCompletedTv.setOnClickListener(this);
        initViewPager();
    }

    private void initTabView(int position) {
        for (int i = 0; i < mTabList.size(); i++) {
            TextView tv = mTabList.get(i);
            if (i == position){
                tv.setTextColor(getResources().getColor(R.color.theme_red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.color_order_status_1));
            }
        }
        // Switches without animation. When called from onPageSelected, the pager is already on
        // this page, so only the tab colours change.
        mViewPager.setCurrentItem(position, false);
    }

    private void initViewPager() {
        // With this behaviour, only the visible fragment reaches the resumed state; the others
        // stop at started.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Positions beyond the list return null. getCount limits positions to the list
                // size, so this branch is not reached through normal paging.
                if (mFragmentList.size() > position) {
                    return mFragmentList.get(position);
                } else {
                    return null;
                }
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the tab colours and the pager to the first page when the screen opens.
        initTabView(0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A tap on the processing tab selects index 0 and a tap on the completed tab selects index
        // 1; clicks on any other view are ignored.
        if (viewId == R.id.processing_tv) {
            initTabView(0);
        } else if (viewId == R.id.completed_tv) {
            initTabView(1);
        }
    }
}
