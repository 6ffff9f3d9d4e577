/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, page i being
 * the fragment at index i of the given list. Page titles are empty, and saveState reports no
 * state.
 */
package com.obvitra.karaoke.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obvitra.karaoke.fragment.BaseFragment;

import java.util.List;

public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> mBaseFragmentList;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<BaseFragment> baseFragmentList) {
        super(fm);
        mBaseFragmentList = baseFragmentList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mBaseFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance held in the list, not a new one; the base class calls this only
        // when it has no fragment for that position yet.
        return mBaseFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title means any attached tab strip shows no text.
        return "";
    }

    @Override
    public Parcelable saveState() {
        // Returning null drops the base class's record of page fragments and their states, so
        // restoreState receives nothing for these pages.
        return null;
    }
}
