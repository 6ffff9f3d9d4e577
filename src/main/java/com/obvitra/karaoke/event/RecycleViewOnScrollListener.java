/*
 * Turns scroll events of a RecyclerView with a LinearLayoutManager into page requests. Each
 * onScrolled call recounts the items. Once the list has grown past the last recorded total and its
 * end is within the threshold of the screen, it raises the page number and calls onLoadMore.
 * mLoading and mPreviousTotal hold back further requests until new items arrive. resetPage clears
 * the recorded total and sets the page to start counting from.
 */
package com.obvitra.karaoke.event;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecycleViewOnScrollListener extends RecyclerView.OnScrollListener {

    private int mPreviousTotal = 0;
    /**
     * Starts true, so no request is sent until the first batch of items has been counted.
     */
    private boolean mLoading = true;
    private int mVisibleThreshold = 1;
    private int mFirstVisibleItem, mVisibleItemCount, mTotalItemCount;
    private int mCurrentPage = 1;

    // Sử dụng được cho LinearlayoutManager.
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerViewOnListener mRecyclerViewOnListener;

    public RecycleViewOnScrollListener(LinearLayoutManager linearLayoutManager, RecyclerViewOnListener recyclerViewOnListener) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.mRecyclerViewOnListener = recyclerViewOnListener;
    }

    /**
     * Leaves the layout manager null, so setLinearLayoutManager must be called before the first
     * scroll because processPaging reads it.
     */
    public RecycleViewOnScrollListener(RecyclerViewOnListener recyclerViewOnListener) {
        this.mRecyclerViewOnListener = recyclerViewOnListener;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //Phần load thêm.
        processPaging(recyclerView);
    }

    private void processPaging(RecyclerView recyclerView) {
        mVisibleItemCount = recyclerView.getChildCount();
        mTotalItemCount = mLinearLayoutManager.getItemCount();
        mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // A load counts as finished only when the total grows by more than one item. For example,
        // with a previous total of 0 and a new total of 20, 20 > 1, so loading clears and 20 is
        // recorded.
        if (mLoading && (mTotalItemCount > mPreviousTotal + 1)) {
            mLoading = false;
            mPreviousTotal = mTotalItemCount;
        }
        // For example, with 20 items, 8 of them visible and the first visible at 11: 20 - 8 = 12 ≤
        // 11 + 1, so page 2 is requested.
        if (!mLoading && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItem + mVisibleThreshold)) {
            // End has been reached
            mCurrentPage++;
            mRecyclerViewOnListener.onLoadMore(mCurrentPage);
            mLoading = true;
        }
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
