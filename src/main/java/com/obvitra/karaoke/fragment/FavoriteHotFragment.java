/*
 * Shows a paged list of hot favorite songs fetched from the server and matched against locally
 * stored songs. initBase creates the list and scroll listener once, and a layout manager for each
 * view. executeBase wires them into the RecyclerView with an adapter sharing the same list, and
 * starts the first load when the list is empty. Scrolling calls onLoadMore, which fetches the next
 * page from mOffset; the callback keeps only songs found in mRealm and refreshes the adapter.
 * Tapping a row opens AriangDetailFragment for that song.
 */
package com.obvitra.karaoke.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.adapter.FavoriteHotAdapter;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.event.RecycleViewOnScrollListener;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment Hot Favorite
 */
public class FavoriteHotFragment extends BaseFragment implements RecyclerViewOnListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.text_view_title)
    TextView mTextViewTitle;

    @BindView(R.id.image_view_back)
    ImageView mImageViewBack;

    @BindView(R.id.image_view_right)
    ImageView mImageViewRight;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Shared with FavoriteHotAdapter by reference, so adding here and then calling
     * notifyDataSetChanged is what updates the rows; it holds detached copies of stored songs.
     */
    private List<SongEntity> mSongEntityList;

    /**
     * Songs the server has sent so far, kept or not, so the next page starts after them.
     */
    private int mOffset;

    private FavoriteHotAdapter mFavoriteHotAdapter;

    private RecycleViewOnScrollListener mRecycleViewOnScrollListener;

    /**
     * Static constructor
     */
    public static FavoriteHotFragment newInstance() {
        return new FavoriteHotFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_hot, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaUtils.pushScreen(mMainActivity, R.string.ga_favorite_hot);
    }

    @Override
    protected void initBase(View view) {
        super.initBase(view);
        // The null checks keep the loaded songs and the scroll listener when the view is
        // recreated, so executeBase does not reload pages already shown.
        if (mSongEntityList == null) {
            mSongEntityList = new ArrayList<>();
        }

        if (mRecycleViewOnScrollListener == null) {
            mRecycleViewOnScrollListener = new RecycleViewOnScrollListener(this);
        }

        // Created anew for each view, since a layout manager can serve only one RecyclerView.
        mLinearLayoutManager = new LinearLayoutManager(mMainActivity);

        mImageViewBack.setVisibility(View.INVISIBLE);
        mImageViewRight.setVisibility(View.INVISIBLE);
        mTextViewTitle.setText(mMainActivity.getString(R.string.title_favorite_hot));
    }

    @Override
    protected void executeBase() {
        super.executeBase();

        mLinearLayoutManager.setSmoothScrollbarEnabled(true);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The listener gets the layout manager before it is added to the RecyclerView, so it can
        // read positions from the first scroll on.
        mRecycleViewOnScrollListener.setLinearLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(mRecycleViewOnScrollListener);

        mFavoriteHotAdapter = new FavoriteHotAdapter(mSongEntityList, this);
        mRecyclerView.setAdapter(mFavoriteHotAdapter);

        // Only an empty list triggers the first page; a recreated view with songs already loaded
        // reuses them.
        if (mSongEntityList.size() == 0) {
            loadHotFavoriteOnline();
        }
    }

    @Override
    public void onItemClicked(int position, View view) {
        // Positions outside the list are ignored instead of throwing from get.
        if (position < 0 || position >= mSongEntityList.size()) {
            return;
        }

        SongEntity songEntity = mSongEntityList.get(position);
        mMainActivity.replaceFragment(AriangDetailFragment.newInstance(songEntity));
    }

    /**
     * Loading more song from server
     */
    @Override
    public void onLoadMore(int page) {
        // While the list is empty, paging is left to the first load started by executeBase, so no
        // second request or dialog is started for the same page.
        if (mSongEntityList.size() == 0)
            return;
        mProgressDialog.show();
        loadHotFavoriteOnline();
    }

    /**
     * Loading Hot Favorite from server
     */
    protected void loadHotFavoriteOnline() {
        //-- Check Network
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            // When offline, no request is made and neither callback runs, so the paging dialog is
            // dismissed here.
            mProgressDialog.dismiss();
            return;
        }

        //-- API
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        // The offset counts every song the server sent, so songs left out below do not make a
        // page start too early.
        requestMultiAPI.add(karaokeAPI.favoriteHot(mOffset));
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> response) {
                LogUtil.e(getClass().getSimpleName(), "loadHotFavoriteOnline success");
                // Only one request was added, so its result sits at index 0.
                List<SongEntity> favoriteEntityList = (List<SongEntity>) response.get(0);
                // mOffset advances by the raw count: with offset 0 and 20 songs returned, of which
                // 15 match below, the next offset is 20, not 15.
                mOffset += favoriteEntityList.size();

                // An empty list here means this was the first page, so the scroll listener's page
                // count starts over.
                if (mSongEntityList.size() == 0) {
                    mRecycleViewOnScrollListener.resetPage();
                }

                for (SongEntity ent : favoriteEntityList) {
                    // An empty category code falls back to "ar5", so the match below still has a
                    // category to search for.
                    String category = TextUtils.isEmpty(ent.getCategory().getCode()) ? "ar5" : ent.getCategory().getCode();
                    // A song is kept only when mRealm holds an entry whose song_code equals the
                    // server's song id and whose category code contains that category; songs with
                    // no match are dropped.
                    SongEntity e = mRealm.where(SongEntity.class)
                            .equalTo("song_code", ent.getSongid())
                            .contains("category.code", category)
                            .findFirst();
                    if (e != null) {
                        // copyFromRealm stores a detached copy, so the list does not hold live
                        // Realm objects.
                        mSongEntityList.add(mRealm.copyFromRealm(e));
                    }
                }

                mFavoriteHotAdapter.notifyDataSetChanged();
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                LogUtil.e(getClass().getSimpleName(), "loadFavoriteOnline error : " + message);
                // Dismissed on error as well, so the dialog shown by onLoadMore does not stay up.
                mProgressDialog.dismiss();
            }
        });
        requestMultiAPI.request(mCompositeDisposable);
    }
}
