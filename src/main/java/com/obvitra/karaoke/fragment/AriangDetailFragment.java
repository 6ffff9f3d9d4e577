/*
 * Shows one song passed in as a Parcelable argument: its title, number, author, singer and lyrics.
 * It fetches fuller details when the stored lyrics are short. Two checkboxes drive the screen: the
 * play checkbox shows the shared MyAudioPlayer and fetches the audio URL, and the favorite
 * checkbox writes the flag to the entity, to the matching Realm row and to the online favorites.
 * The layout's click areas only flip those checkboxes, and the binding's checked-change listeners
 * do the work. Network results update both mSongEntity and the text views, so later actions use
 * the refreshed values.
 */
package com.obvitra.karaoke.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.MyAudioPlayer;
import com.obvitra.karaoke.utils.NetworkUtil;

import java.util.List;

public class AriangDetailFragment extends BaseFavoriteFragment {

    private SongEntity mSongEntity;

    @BindView(R.id.text_view_title)
    TextView mTextViewTitle;
    @BindView(R.id.image_view_right)
    ImageView mImageViewRight;
    @BindView(R.id.text_view_number)
    TextView mTextViewNumber;
    @BindView(R.id.text_view_actor)
    TextView mTextViewActor;
    @BindView(R.id.text_view_singer)
    TextView mTextViewSinger;
    @BindView(R.id.text_view_lyric)
    TextView mTextViewLyric;
    @BindView(R.id.my_audio_player)
    MyAudioPlayer mMyAudioPlayer;
    @BindView(R.id.checkbox_favorite)
    CheckBox mCheckBoxFavorite;
    @BindView(R.id.checkbox_play)
    CheckBox mCheckBoxPlay;
    @BindView(R.id.relative_layout_play)
    RelativeLayout mRelativeLayoutPlay;

    /**
     * Stores the song under SongEntity's simple class name, the same key initBase reads it back
     * with.
     */
    public static AriangDetailFragment newInstance(SongEntity songEntity) {
        AriangDetailFragment ariangDetailFragment = new AriangDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SongEntity.class.getSimpleName(), songEntity);
        ariangDetailFragment.setArguments(bundle);
        return ariangDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arirang_detail, null);
        // Fills the @BindView fields and attaches the click and checked-change handlers through
        // AriangDetailFragment_ViewBinding.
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
        GaUtils.pushScreen(mMainActivity, R.string.ga_detail_ariang);
        // Without arguments mSongEntity stays null, and executeBase then dereferences it, so
        // newInstance is the expected way to create this fragment.
        if (getArguments() != null) {
            mSongEntity = getArguments().getParcelable(SongEntity.class.getSimpleName());
        }
        mImageViewRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void executeBase() {
        super.executeBase();
        // Relies on mSongEntity having been set in initBase.
        mTextViewTitle.setText(mSongEntity.getName());
        mTextViewNumber.setText(mSongEntity.getSongid());
        mTextViewActor.setText(mSongEntity.getAuthor());
        mTextViewSinger.setText(mSongEntity.getSinger());
        mTextViewLyric.setText(mSongEntity.getLyrics());
        // If this changes the checked state, the bound listener fires onCheckedChangedFavorite.
        // The state then already equals isFavorite(), so its guard skips any write.
        mCheckBoxFavorite.setChecked(mSongEntity.isFavorite());
        // Lyrics under 100 characters are treated as incomplete and fetched again from the server.
        if (mSongEntity.getLyrics().length() < 100) {
            loadInfoSong();
        }
        // The static current-song field is shared across screens. When the player is already
        // playing this same song, matched by song id, it is only shown in the detail layout and
        // not restarted.
        if (mMyAudioPlayer != null && mMyAudioPlayer.getMediaPlayer().isPlaying() && MyAudioPlayer.mSongEntityCurrent != null && MyAudioPlayer.mSongEntityCurrent.getSongid().equals(mSongEntity.getSongid())) {
            mMyAudioPlayer.DesignAudioPlayDetail();
            mMyAudioPlayer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.image_view_back)
    public void onBack(ImageView view) {
        mMainActivity.onBackPressed();
    }

    @OnClick(R.id.image_view_karaoke)
    public void moveKaraoke(ImageView view) {
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            showNoInternet();
            return;
        }
        GaUtils.pushActionEvent(mMainActivity, R.string.ga_detail_ariang, R.string.ga_click, R.string.ga_action_karaoke);
        // With no video URL, the app searches karaoke by song name. Otherwise it opens the karaoke
        // detail directly with this entity.
        if (TextUtils.isEmpty(mSongEntity.getUrl_video())) {
            mMainActivity.replaceFragment(SearchKaraokeFragment.newInstance(mSongEntity.getName()));
        } else {
            mMainActivity.replaceFragment(KaraokeDetailFragment.newInstance(mSongEntity));
        }
    }

    @OnClick(R.id.relative_layout_play)
    public void onPlay(View view) {
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            showNoInternet();
            return;
        }
        // Flipping the checkbox triggers onCheckedChangedPlay through its listener. The network
        // check here keeps an offline tap from reaching it.
        mCheckBoxPlay.setChecked(!mCheckBoxPlay.isChecked());
    }

    @OnClick(R.id.relative_layout_favorite)
    public void onFavorite(View view) {
        // Triggers onCheckedChangedFavorite through the checkbox listener, with no network check
        // on this path.
        mCheckBoxFavorite.setChecked(!mCheckBoxFavorite.isChecked());
    }

    private void updateFavorite(SongEntity songEntity, boolean value) {
        // The match is on both song code and category code. If nothing matches, only the passed
        // entity changes.
        songEntity.setFavorite(value);
        // setFavorite on the passed entity happens first, so mSongEntity matches the checkbox even
        // when no stored row is found.
        SongEntity songEntityRealm = mRealm.where(SongEntity.class).equalTo("song_code", songEntity.getSongid())
                .contains("category.code", songEntity.getCategory().getCode())
                .findFirst();
        if (songEntityRealm != null) {
            // The managed row is changed inside a transaction, as Realm requires for writes.
            mRealm.beginTransaction();
            songEntityRealm.setFavorite(value);
            mRealm.copyToRealmOrUpdate(songEntityRealm);
            mRealm.commitTransaction();
        }
    }

    @OnCheckedChanged(R.id.checkbox_favorite)
    public void onCheckedChangedFavorite(CompoundButton compoundButton, boolean checked) {
        // Acts only on a real change, so re-checking to the current value sends nothing online.
        if (mSongEntity.isFavorite() != checked) {
            updateFavorite(mSongEntity, checked);
            if (checked) {
                addFavoriteOnline(mSongEntity);
            } else {
                removeFavoriteOnline(mSongEntity);
            }
            sendFavorite(mSongEntity);
            // Reads isFavorite after the update, so the event reports the new state.
            GaUtils.pushActionEvent(mMainActivity, R.string.ga_favorite,
                    R.string.ga_click, mSongEntity.isFavorite() ? R.string.ga_action_favorite : R.string.ga_action_unfavorite);
        }
    }

    @OnCheckedChanged(R.id.checkbox_play)
    public void onCheckedChangedPlay(CompoundButton compoundButton, boolean checked) {
        // When the player is visible, checking plays the audio (resuming if the player is already
        // playing, otherwise loading it) and unchecking hides and pauses it. When the player is
        // hidden, any toggle shows it and loads the audio.
        if (mMyAudioPlayer.getVisibility() == View.VISIBLE) {
            if (checked) {
                mMyAudioPlayer.setVisibility(View.VISIBLE);
                mMyAudioPlayer.DesignAudioPlayDetail();
                if (mMyAudioPlayer.getMediaPlayer().isPlaying()) {
                    mMyAudioPlayer.Resume();
                } else {
                    loadAudio();
                }
            } else {
                mMyAudioPlayer.setVisibility(View.GONE);
                mMyAudioPlayer.Pause();
            }
        } else {
            mMyAudioPlayer.setVisibility(View.VISIBLE);
            mMyAudioPlayer.DesignAudioPlayDetail();
            loadAudio();
        }
        GaUtils.pushActionEvent(mMainActivity, R.string.ga_detail_ariang, R.string.ga_click, R.string.ga_action_play);
    }

    private void loadInfoSong() {
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            return;
        }
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        requestMultiAPI.add(karaokeAPI.infoSong(mSongEntity.getSongid(), mSongEntity.getCategory().getCode()));
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> success) {
                // An empty result leaves the entity and views unchanged. The singer is replaced
                // only when the server sends a non-empty value.
                if (success.size() > 0) {
                    SongEntity songEntity = (SongEntity) success.get(0);
                    mSongEntity.setLyrics(songEntity.getLyrics());
                    mSongEntity.setUrl_video(songEntity.getUrl_video());
                    if (!TextUtils.isEmpty(songEntity.getSinger())) {
                        mSongEntity.setSinger(songEntity.getSinger());
                        mTextViewSinger.setText(mSongEntity.getSinger());
                    }
                    mTextViewLyric.setText(songEntity.getLyrics());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        requestMultiAPI.request(mCompositeDisposable);
    }

    private void loadAudio() {
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            showNoInternet();
            return;
        }
        mProgressDialog.show();
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        // Joins name and author with a hyphen. For example, name "A" and author "B" give "A-B".
        String keyz = mSongEntity.getName() + "-" + mSongEntity.getAuthor();
        requestMultiAPI.add(karaokeAPI.getAudio(mSongEntity.getSongid(), mSongEntity.getCategory().getCode(), keyz));
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> success) {
                if (success.size() > 0) {
                    SongEntity songEntity = (SongEntity) success.get(0);
                    mSongEntity.setUrl(songEntity.getUrl());
                    mSongEntity.setKeyZ(songEntity.getKeyZ());
                    if (!TextUtils.isEmpty(songEntity.getSinger())) {
                        mSongEntity.setSinger(songEntity.getSinger());
                        mTextViewSinger.setText(mSongEntity.getSinger());
                    }
                    // Replaces the lyrics on screen only when the shown text is under 30
                    // characters after trimming, so longer lyrics loaded earlier are kept.
                    if (mTextViewLyric.getText().toString().trim().length() < 30) {
                        mSongEntity.setLyrics(songEntity.getLyrics());
                        mTextViewLyric.setText(songEntity.getLyrics());
                    }
                    // Set before PlayOfIndex so the shared player and executeBase's same-song
                    // check see this song as current.
                    MyAudioPlayer.mSongEntityCurrent = mSongEntity;
                    mMyAudioPlayer.PlayOfIndex();
                }
                // Closes the dialog on both a filled and an empty result, and onError closes it
                // too.
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                mProgressDialog.dismiss();
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.not_found_audio), Toast.LENGTH_SHORT).show();
            }
        });
        requestMultiAPI.request(mCompositeDisposable);
    }

    @Override
    String getNameClass() {
        return null;
    }
}
