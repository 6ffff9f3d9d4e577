/*
 * Shows a karaoke video in an embedded YouTube player with a list of recommended videos below it,
 * and switches the video when a list item is tapped. A KaraokeEntity arrives through the
 * arguments, either passed in directly or built from a SongEntity. initBase reads it, sets the
 * title and picks mType. executeBase relies on the fields initBase created: it wires the
 * RecyclerView to mKaraokeEntityList, requests recommendations and starts the player, which loads
 * the entity's video once ready. mKaraokeEntity, mType and mYouTubePlayer are shared by the load
 * path and the click path, so a click updates them before reloading the recommendations and the
 * video.
 */
package com.obvitra.karaoke.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.adapter.KaraokeAdapter;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.KaraokeEntity;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.utils.FullScreenManager;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.MyAudioPlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import java.util.ArrayList;
import java.util.List;

public class KaraokeDetailFragment extends BaseFragment implements RecyclerViewOnListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_view_title)
    TextView mTextViewTitle;
    @BindView(R.id.relative_layout_toolbar)
    RelativeLayout mRelativeLayoutToolbar;
    @BindView(R.id.youtube_player_view)
    YouTubePlayerView mYouTubePlayerView;
    private KaraokeAdapter mKaraokeAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list handed to KaraokeAdapter; loadRecommendedVideo refills it in place, so the
     * adapter keeps pointing at the same list.
     */
    private List<KaraokeEntity> mKaraokeEntityList;
    /**
     * Entity on screen: its id, category code and mType form the recommendation request, and its
     * url_video is the id passed to loadVideo.
     */
    private KaraokeEntity mKaraokeEntity;
    /**
     * Set only in onInitSuccess and null before that, which is why onItemClicked checks it before
     * loading anything.
     */
    private YouTubePlayer mYouTubePlayer;
    private FullScreenManager mFullScreenManager;
    /**
     * Type sent to recommendedVideo: it starts at 1, becomes 0 for a fragment built from a
     * SongEntity, and goes back to 1 once the user picks a recommended item.
     */
    private int mType = 1;

    /**
     * Stores the entity under the class simple name, the same key initBase reads back.
     */
    public static KaraokeDetailFragment newInstance(KaraokeEntity karaokeEntity) {
        KaraokeDetailFragment karaokeDetailFragment = new KaraokeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KaraokeEntity.class.getSimpleName(), karaokeEntity);
        karaokeDetailFragment.setArguments(bundle);
        return karaokeDetailFragment;
    }

    /**
     * Copies the song's fields into a new KaraokeEntity, with url_video filling both code and
     * url_video. The BUNDLE_SONG value itself is never read; only the key's presence is checked.
     */
    public static KaraokeDetailFragment newInstance(SongEntity songEntity) {
        KaraokeEntity karaokeEntity = new KaraokeEntity();
        karaokeEntity.setId(songEntity.getSongid());
        karaokeEntity.setCode(songEntity.getUrl_video());
        karaokeEntity.setUrl_video(songEntity.getUrl_video());
        karaokeEntity.setName(songEntity.getName());
        karaokeEntity.setCategory_code(songEntity.getCategory().getCode());
        KaraokeDetailFragment karaokeDetailFragment = new KaraokeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KaraokeEntity.class.getSimpleName(), karaokeEntity);
        bundle.putBoolean("BUNDLE_SONG", true);
        karaokeDetailFragment.setArguments(bundle);
        return karaokeDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_karaoke_detail, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initBase(View view) {
        super.initBase(view);
        GaUtils.pushScreen(mMainActivity, R.string.ga_detail_karaoke);
        mLinearLayoutManager = new LinearLayoutManager(mMainActivity);
        mKaraokeEntityList = new ArrayList<>();
        if (getArguments() != null) {
            mKaraokeEntity = getArguments().getParcelable(KaraokeEntity.class.getSimpleName());
            mTextViewTitle.setText(mKaraokeEntity.getName());
            // Only the key's presence matters, so even a stored false would switch mType to 0.
            if (getArguments().containsKey("BUNDLE_SONG")) {
                mType = 0;
            }
        }
        // Created here so the full-screen listener added later in executeBase can use it.
        mFullScreenManager = new FullScreenManager(mMainActivity, mRelativeLayoutToolbar);
    }

    @Override
    protected void executeBase() {
        super.executeBase();
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Because the adapter shares mKaraokeEntityList, refilling that list and calling
        // notifyDataSetChanged is enough to refresh the rows; passing this routes item taps to
        // onItemClicked.
        mKaraokeAdapter = new KaraokeAdapter(mKaraokeEntityList, this);
        mRecyclerView.setAdapter(mKaraokeAdapter);
        loadRecommendedVideo();
        initYouTubePlayerView();
        // Pauses the shared audio player so its sound does not overlap the video that is about to
        // start.
        if (MyAudioPlayer.mPlayer != null && MyAudioPlayer.mPlayer.isPlaying())
            MyAudioPlayer.mPlayer.pause();
    }

    private void initYouTubePlayerView() {
        getLifecycle().addObserver(mYouTubePlayerView);
        // Setup is asynchronous: mYouTubePlayer is assigned only in onInitSuccess, and the video
        // loads only when onReady fires.
        mYouTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                mYouTubePlayer = youTubePlayer;
                youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        // mKaraokeEntity is read when the player becomes ready, so an item tapped
                        // before that point is the one that plays, starting at second 0.
                        String videoId = mKaraokeEntity.getUrl_video();
                        mYouTubePlayer.loadVideo(videoId, 0);
                    }
                });
                addFullScreenListenerToPlayer(mYouTubePlayer);
            }
        }, true);
    }

    /**
     * Locks the activity to landscape when entering full screen and to portrait when leaving, and
     * has FullScreenManager adjust the layout around the player.
     */
    private void addFullScreenListenerToPlayer(YouTubePlayer youTubePlayer) {
        mYouTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                mMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mFullScreenManager.enterFullScreen();
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                mMainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mFullScreenManager.exitFullScreen();
            }
        });
    }

    /**
     * A tap on the item already playing (same url_video) is ignored. Any exception in that check,
     * such as position 5 in a three-item list or a null url_video, also drops the tap.
     */
    @Override
    public void onItemClicked(int position, View view) {
        try {
            if (mKaraokeEntity != null && mKaraokeEntityList.get(position).getUrl_video().equals(mKaraokeEntity.getUrl_video()))
                return;
        } catch (Exception e) {
            return;
        }
        // A pick from the list always uses type 1 for the next recommendation request.
        mType = 1;
        mKaraokeEntity = mKaraokeEntityList.get(position);
        mTextViewTitle.setText(mKaraokeEntity.getName());
        // If the player is not ready yet, neither the recommendations nor the video reload here;
        // onReady later plays the new entity, but the list keeps the old recommendations.
        if (mKaraokeEntity != null && mYouTubePlayer != null) {
            String videoId = mKaraokeEntity.getUrl_video();
            loadRecommendedVideo();
            mYouTubePlayer.loadVideo(videoId, 0);
        }
    }

    @OnClick(R.id.image_view_back)
    public void onBack(ImageView imageView) {
        mMainActivity.onBackPressed();
    }

    @Override
    public void onLoadMore(int pageIndex) {

    }

    /**
     * Sends a single recommendedVideo call built from the current entity's id, mType and category
     * code, so its result is read from index 0.
     */
    private void loadRecommendedVideo() {
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI request = RequestMultiAPI.newInstance();
        request.add(karaokeAPI.recommendedVideo(mKaraokeEntity.getId(), mType, mKaraokeEntity.getCategory_code()));
        request.setCallback(new RequestMultiAPI.ResultCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onCallBack(List<?> resultList) {
                List<KaraokeEntity> videos = (List<KaraokeEntity>) resultList.get(0);
                // An empty result leaves the current list untouched instead of blanking it;
                // otherwise the list is replaced and scrolled back to the top.
                if (videos.size() > 0) {
                    mKaraokeEntityList.clear();
                    mKaraokeEntityList.addAll(videos);
                    mKaraokeAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        // The request is tied to the fragment's mCompositeDisposable.
        request.request(mCompositeDisposable);
    }

    @OnClick(R.id.image_view_right)
    public void onSearch(View view) {
        // Opens search with an empty query.
        mMainActivity.replaceFragment(SearchKaraokeFragment.newInstance(""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // While the player is full screen, the first back press only exits full screen and returns
        // false; any other press returns true.
        if (mYouTubePlayerView.isFullScreen()) {
            mYouTubePlayerView.exitFullScreen();
            return false;
        }
        return true;
    }
}
