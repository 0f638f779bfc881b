/*
 * Supplies a ViewPager with pages from a list of BaseFragments, where only the current fragment is
 * resumed. The list can be swapped at runtime: old fragments are removed from the FragmentManager,
 * and a countdown makes getItemPosition report every existing page as gone, so the pager rebuilds
 * its pages from the new list.
 */
package com.belvitro.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.BaseFragment;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> mFragmentList;
    private FragmentManager mFragmentManager;
    /**
     * Number of upcoming getItemPosition calls that should still answer POSITION_NONE.
     */
    private int mChildCount = 0;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fm;
        mFragmentList = fList;
    }

    public void setFragmentList(List<BaseFragment> fList) {
        if (mFragmentList != null) {
            // Removes the old fragments right away, so the pager cannot reuse them for positions
            // that now belong to the new list.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : mFragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
            // Clears the old list object itself, which also empties the caller's list if it is
            // still held elsewhere.
            mFragmentList.clear();
        }
        mFragmentList = fList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragmentList != null && mFragmentList.size() > position) {
            return mFragmentList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mFragmentList != null ? mFragmentList.size() : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the countdown with the page count, e.g. 3 pages means the next 3 position queries
        // report POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
