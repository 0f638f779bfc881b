/*
 * Shows a two-tab pager: the first tab holds CompanionInCooperationShopFragment, the second holds
 * CooperationMyApplyFragment, and an add icon opens CompanionShopSearchActivity. The tab labels in
 * mTabTvs and the pages in mFragments are matched by index, so both lists must keep the same
 * order. Tab clicks call initTabView directly, and swipes reach it through onPageSelected. Either
 * way it restyles the labels and then calls setCurrentItem, which keeps the highlighted label and
 * the visible page in step.
 */
package com.belvitro.companion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseFragment;
import com.belvitro.companion.activity.CompanionShopSearchActivity;
import com.belvitro.covenant.R;

import java.util.ArrayList;

public class CompanionCooperationShopFragment extends BaseFragment implements View.OnClickListener {
    private TextView mInCooperationTv;
    private TextView mMyApplyTv;
    private ImageView mAddShopIv;
    private ViewPager mViewPager;
    private ArrayList<TextView> mTabTvs = new ArrayList<>();
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.companion_fragment_cooperation_shop, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mInCooperationTv = view.findViewById(R.id.in_cooperation_tv);
        mMyApplyTv = view.findViewById(R.id.my_apply_tv);
        mAddShopIv = view.findViewById(R.id.add_shop_iv);
        mViewPager = view.findViewById(R.id.view_pager);
        // Both lists are fields that outlive the view, so they are cleared first. Otherwise a
        // second onCreateView on the same instance would append duplicate labels and pages.
        mTabTvs.clear();
        mTabTvs.add(mInCooperationTv);
        mTabTvs.add(mMyApplyTv);

        mFragments.clear();
        mFragments.add(new CompanionInCooperationShopFragment());
        mFragments.add(new CooperationMyApplyFragment());

        mInCooperationTv.setOnClickListener(this);
        mMyApplyTv.setOnClickListener(this);
        mAddShopIv.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed, and the
        // other page stays at most started.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // getCount reports this same size, so the null branch only covers a position
                // beyond the list.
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
        // The pager raises no page-selected callback for its initial page, so the first label is
        // styled here by hand.
        initTabView(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.in_cooperation_tv) {
            initTabView(0);
        } else if (id == R.id.my_apply_tv) {
            initTabView(1);
        } else if (id == R.id.add_shop_iv) {
            startActivity(new Intent(getContext(), CompanionShopSearchActivity.class));
        }
    }

    /**
     * Selects and fake-bolds only the label at position and clears the others. For position 1, "in
     * cooperation" goes plain and "my apply" goes selected and bold, and then the pager moves to
     * page 1.
     */
    private void initTabView(int position) {
        for (int i = 0; i < mTabTvs.size(); i++) {
            TextView textView = mTabTvs.get(i);
            if (i == position) {
                textView.setSelected(true);
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.setSelected(false);
                textView.getPaint().setFakeBoldText(false);
            }
        }
        mViewPager.setCurrentItem(position);
    }
}
