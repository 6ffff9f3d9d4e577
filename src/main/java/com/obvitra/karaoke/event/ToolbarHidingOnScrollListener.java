/*
 * Slides a tab bar up while the list scrolls toward its end and back down while it scrolls toward
 * its start, clamping it between fully shown (0) and fully hidden (-getBottom()). When scrolling
 * stops it animates the bar to whichever end is nearer. Each scroll also runs the same paging
 * count as RecycleViewOnScrollListener, calling onLoadMore with the next page number. The shared
 * state is the bar's translationY, which both the per-scroll setters and the idle animations
 * change.
 */
package com.obvitra.karaoke.event;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ToolbarHidingOnScrollListener extends RecyclerView.OnScrollListener {

    private View mTabBar;
    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int mVisibleThreshold = 1;
    int mFirstVisibleItem, mVisibleItemCount, mTotalItemCount;
    private int mCurrentPage = 1;

    // Sử dụng được cho LinearlayoutManager.
    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerViewOnListener mRecyclerViewOnListener;

    public ToolbarHidingOnScrollListener(View tabBar, View viewSpinner, LinearLayoutManager linearLayoutManager, RecyclerViewOnListener recyclerViewOnListener) {
        this.mTabBar = tabBar;
        this.mLinearLayoutManager = linearLayoutManager;
        this.mRecyclerViewOnListener = recyclerViewOnListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Integer division is applied before the multiplication. With a bottom of 100 the
            // cut-off is 33 * 2 = 66, so a bar hidden by 50 snaps back into view and one hidden by
            // 70 snaps away.
            if (Math.abs(mTabBar.getTranslationY()) < mTabBar.getBottom() / 3 * 2) {
                showTabbar();
            } else {
                hideTabbar();
            }
        } else {
            // While the user drags or the list flings, any running snap animation is stopped so it
            // does not fight the per-scroll translation.
            mTabBar.animate().cancel();
        }
    }

    private void showSpinner() {
    }

    private void hideSpinnerBy(int dy) {
    }

    private void showTabbar() {
        mTabBar.clearAnimation();
        mTabBar.animate()
                .translationY(0)
                .start();
    }

    private void hideTabbar() {
        mTabBar.clearAnimation();
        mTabBar.animate()
                .translationY(-mTabBar.getBottom())
                .start();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A positive dy hides the bar. Zero and negative dy go to the show branch, where zero
        // leaves an in-range translation unchanged.
        if (dy > 0) {
            hideTabbarBy(dy);
            hideSpinnerBy(dy);
        } else {
            showTabbarBy(dy);
            showSpinnerBy(dy);
        }
        //Phần load thêm.
        processPaging(recyclerView);
    }

    private void showSpinnerBy(int dy) {
    }

    private void processPaging(RecyclerView recyclerView) {
        mVisibleItemCount = recyclerView.getChildCount();
        mTotalItemCount = mLinearLayoutManager.getItemCount();
        mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // Same paging rule as RecycleViewOnScrollListener: the total must grow by more than one
        // item before another page can be requested.
        if (mLoading && (mTotalItemCount > mPreviousTotal + 1)) {
            mLoading = false;
            mPreviousTotal = mTotalItemCount;
        }
        // Requests the next page once the unseen items past the visible ones are no more than the
        // first visible position plus the threshold.
        if (!mLoading && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItem + mVisibleThreshold)) {
            // End has been reached
            mCurrentPage++;
            mRecyclerViewOnListener.onLoadMore(mCurrentPage);
            mLoading = true;
        }
    }

    private void hideTabbarBy(int dy) {
        // Clamps at fully hidden. For example, with a bottom of 100, a translation of -80 and dy
        // 30, |-110| > 100, so the bar is set to -100.
        if (cannotHideMore(dy)) {
            mTabBar.setTranslationY(-mTabBar.getBottom());
        } else {
            mTabBar.setTranslationY(mTabBar.getTranslationY() - dy);
        }
    }

    private boolean cannotHideMore(int dy) {
        return Math.abs(mTabBar.getTranslationY() - dy) > mTabBar.getBottom();
    }

    private void showTabbarBy(int dy) {
        if (cannotShowMore(dy)) {
            mTabBar.setTranslationY(0);
        } else {
            mTabBar.setTranslationY(mTabBar.getTranslationY() - dy);
        }
    }

    private boolean cannotShowMore(int dy) {
        // dy is negative here when scrolling back. For example, with a translation of -20 and dy
        // -30, the result 10 > 0, so the bar is clamped to 0.
        return mTabBar.getTranslationY() - dy > 0;
    }

    public void resetPage() {
        mPreviousTotal = 0;
        mVisibleThreshold = 1;
        mCurrentPage = 1;
    }

    public void resetPage(int page) {
        mPreviousTotal = 0;
        mVisibleThreshold = 1;
        mCurrentPage = page;
    }

}
