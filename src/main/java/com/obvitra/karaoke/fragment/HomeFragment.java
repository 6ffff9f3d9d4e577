/*
 * Hosts the app's five main pages in a view pager driven by a tab bar, and reports tab changes.
 * initUI builds the page list and tab models once; each new view then gets a fresh pager adapter
 * over that same list and binds the tab bar to the pager at page 0. onPageSelected maps the
 * selected index to an action string for GaUtils, so its order must follow the page list.
 * onActivityResult passes favorite-related results on to the page at index 1.
 */
package com.obvitra.karaoke.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.adapter.MyFragmentStatePagerAdapter;
import com.obvitra.karaoke.customview.ViewPagerDisableSwipe;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.LogUtil;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Home Fragment
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private NavigationTabBar mNavigationTabBar;

    @BindView(R.id.view_pager)
    ViewPagerDisableSwipe mViewPager;

    /**
     * Page order here sets the pager index that onPageSelected and onActivityResult depend on:
     * index 1 must stay the favorite page.
     */
    private List<BaseFragment> mBaseFragmentList;
    private MyFragmentStatePagerAdapter mMyFragmentStatePagerAdapter;
    private List<NavigationTabBar.Model> mModelTabBarList;

    /**
     * Static constructor
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBase(View view) {
        super.initBase(view);
        initUI(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMyFragmentStatePagerAdapter != null) {
            // Clearing the adapter detaches it from the pager when the view goes away; initUI
            // makes a new one for the next view.
            mViewPager.setAdapter(null);
            mMyFragmentStatePagerAdapter = null;
        }
    }

    private void initUI(View view) {
        // Pages and tab models are built only once, so the same fragment instances come back when
        // the view is recreated.
        if (mBaseFragmentList == null) {
            mBaseFragmentList = new ArrayList<>();
            mBaseFragmentList.add(SearchAriangFragment.newInstance());
            mBaseFragmentList.add(FavoriteFragment.newInstance());
            mBaseFragmentList.add(FavoriteHotFragment.newInstance());
            mBaseFragmentList.add(SearchKaraokeFragment.newInstanceTabHome());
            mBaseFragmentList.add(SettingsFragment.newInstance());

            mModelTabBarList = new ArrayList<>();
            // Tab models are added in the same order as the pages, so tab i selects page i.
            mModelTabBarList.add(createNavigationTabBar(R.color.blue_1, R.drawable.ic_search, "Search"));
            mModelTabBarList.add(createNavigationTabBar(R.color.blue_1, R.drawable.ic_star, "Favorite"));
            mModelTabBarList.add(createNavigationTabBar(R.color.blue_1, R.drawable.ic_medal, "Hot"));
            mModelTabBarList.add(createNavigationTabBar(R.color.blue_1, R.drawable.ic_video_player, "Karaoke"));
            mModelTabBarList.add(createNavigationTabBar(R.color.blue_1, R.drawable.ic_settings, "Settings"));
        }

        mMyFragmentStatePagerAdapter = new MyFragmentStatePagerAdapter(getChildFragmentManager(), mBaseFragmentList);
        mViewPager.setAdapter(mMyFragmentStatePagerAdapter);
        // A limit of 5 covers all four pages beside the current one, so every page is kept alive.
        mViewPager.setOffscreenPageLimit(5);

        mNavigationTabBar = view.findViewById(R.id.ntb_horizontal);
        mNavigationTabBar.setModels(mModelTabBarList);
        // Links the tab bar to the pager, with page 0 selected first.
        mNavigationTabBar.setViewPager(mViewPager, 0);

        mViewPager.addOnPageChangeListener(this);
        mViewPager.setPagingEnabled(false);
    }

    private NavigationTabBar.Model createNavigationTabBar(int colorId, int imageId, String title) {
        // AppCompatResources loads the drawable, which also handles vector drawables on older
        // platforms.
        Drawable drawable = AppCompatResources.getDrawable(mMainActivity, imageId);
        int color = getResources().getColor(colorId);
        return new NavigationTabBar.Model
                .Builder(drawable, color)
                .title(title)
                .badgeTitle("state")
                .build();
    }

    @Override
    protected void executeBase() {
        super.executeBase();
    }

    /**
     * Only onPageSelected reacts to the pager; the scroll callbacks are left empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 3 map one by one, and any other index, including 4, falls to ga_settings.
        // For example, selecting position 2 sends ga_favorite_hot.
        int actionId = 0;
        if (position == 0) {
            actionId = R.string.ga_search;
        } else if (position == 1) {
            actionId = R.string.ga_favorite;
        } else if (position == 2) {
            actionId = R.string.ga_favorite_hot;
        } else if (position == 3) {
            actionId = R.string.ga_karaoke;
        } else {
            actionId = R.string.ga_settings;
        }
        // Every tab sends ga_home and ga_tab; only the third id changes with the page.
        GaUtils.pushActionEvent(mMainActivity, R.string.ga_home, R.string.ga_tab, actionId);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login and remove-all-favorite request codes are forwarded, and only to the page
        // at index 1. The instanceof check skips forwarding if that page is no longer
        // FavoriteFragment.
        if (requestCode == FavoriteFragment.REQUEST_CODE_LOGIN) {
            if (mBaseFragmentList.get(1) instanceof FavoriteFragment) {
                mBaseFragmentList.get(1).onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == FavoriteFragment.REQUEST_CODE_REMOVE_ALL_FAVORITE) {
            if (mBaseFragmentList.get(1) instanceof FavoriteFragment) {
                LogUtil.e("mytest", "home REQUEST_CODE_REMOVE_ALL_FAVORITE");
                mBaseFragmentList.get(1).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
