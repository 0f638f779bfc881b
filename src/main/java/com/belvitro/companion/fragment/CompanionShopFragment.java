/*
 * Hosts a two-tab pager for the companion's shop area, with a shelf page and a cooperating-shop
 * page. Tab titles, underline views and child fragments are kept in three parallel lists indexed
 * by tab position. initTabView keeps title styling, underline visibility and the pager page in
 * step, whether the change comes from a tap or a swipe. Title margins are computed from the screen
 * width so the two titles are spread across the row.
 */
package com.belvitro.companion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.covenant.R;

import java.util.ArrayList;

public class CompanionShopFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Index i in mFragments, mTabTvs and mLineViews must refer to the same tab. initView fills all
     * three in the same order.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private ArrayList<TextView> mTabTvs = new ArrayList<>();
    private ArrayList<View> mLineViews = new ArrayList<>();

    private RelativeLayout mMyShelfRl;
    private TextView mMyShelfTv;
    private View mMyShelfLineView;
    private RelativeLayout mCooperativeShopRl;
    private TextView mCooperativeShopTv;
    private View mCooperativeShopLineView;
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.companion_fragment_shop, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mMyShelfRl = view.findViewById(R.id.my_shelf_rl);
        mMyShelfTv = view.findViewById(R.id.my_shelf_tv);
        mMyShelfLineView = view.findViewById(R.id.my_shelf_line_view);
        mCooperativeShopRl = view.findViewById(R.id.cooperative_shop_rl);
        mCooperativeShopTv = view.findViewById(R.id.cooperative_shop_tv);
        mCooperativeShopLineView = view.findViewById(R.id.cooperative_shop_line_view);
        mViewPager = view.findViewById(R.id.view_pager);

        // Runs before layout, so it works from the text paint size and the screen width rather
        // than measured views.
        setTabLeftRightMargin();

        // Clearing first means a recreated view does not add a second copy of each entry.
        mTabTvs.clear();
        mTabTvs.add(mMyShelfTv);
        mTabTvs.add(mCooperativeShopTv);

        mLineViews.clear();
        mLineViews.add(mMyShelfLineView);
        mLineViews.add(mCooperativeShopLineView);

        mFragments.clear();
        mFragments.add(new MyShelfFragment());
        mFragments.add(new CompanionCooperationShopFragment());

        mMyShelfRl.setOnClickListener(this);
        mCooperativeShopRl.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        // With this behavior only the visible page reaches the resumed state; other pages held by
        // the adapter stay started.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (mFragments.size() > position) {
                    return mFragments.get(position);
                }
                return null;
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through initTabView too. Its setCurrentItem then asks for the page
                // already showing, which ViewPager ignores, so there is no loop.
                initTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initTabView(0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.my_shelf_rl) {
            initTabView(0);
        } else if (viewId == R.id.cooperative_shop_rl) {
            initTabView(1);
        }
    }

    private void initTabView(int position) {
        for (int i = 0; i < mTabTvs.size(); i++) {
            TextView tabView = mTabTvs.get(i);
            if (i == position) {
                tabView.setSelected(true);
                // Fake bold makes the selected title look bold without changing its typeface.
                tabView.getPaint().setFakeBoldText(true);
            } else {
                tabView.setSelected(false);
                tabView.getPaint().setFakeBoldText(false);
            }
        }

        for (int i = 0; i < mLineViews.size(); i++) {
            View lineView = mLineViews.get(i);
            if (i == position) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        }
        mViewPager.setCurrentItem(position);
    }

    private void setTabLeftRightMargin() {
        int textWidth = (int) TextUtil.getTextWidth(mMyShelfTv.getText().toString(), mMyShelfTv.getTextSize());
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Splits the leftover width into three equal gaps, treating both titles as being as wide
        // as the first. On a 1080 px screen with 240 px titles, margin = (1080 - 480) / 3 = 200.
        int margin = (screenWidth - textWidth * 2) / 3;
        RelativeLayout.LayoutParams oneLp = (RelativeLayout.LayoutParams) mMyShelfTv.getLayoutParams();
        oneLp.leftMargin = margin;
        mMyShelfTv.setLayoutParams(oneLp);
        RelativeLayout.LayoutParams twoLp = (RelativeLayout.LayoutParams) mCooperativeShopTv.getLayoutParams();
        // The second title's left margin is half the gap, 100 px in that example. Where it sits
        // relative to the first title comes from the layout file.
        twoLp.leftMargin = margin / 2;
        mCooperativeShopTv.setLayoutParams(twoLp);
    }
}
