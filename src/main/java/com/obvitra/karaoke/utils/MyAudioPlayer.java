/*
 * A horizontal bar with a number label, a name label and a play/pause button. Every instance
 * drives one static MediaPlayer and one static current song. A caller sets mSongEntityCurrent,
 * then PlayOfIndex resets the player, shows the song and prepares its URL asynchronously; playback
 * starts once preparation finishes. The two Design methods only toggle the number label, then
 * refresh the labels and the button text from the shared state.
 */
package com.obvitra.karaoke.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.karaoke.model.SongEntity;

public class MyAudioPlayer extends LinearLayout {
    // One player for the whole app: the Settings tab's bar controls what the detail screen started.
    public static MediaPlayer mPlayer;
    public static SongEntity mSongEntityCurrent;

    private TextView mTextViewNumber;
    private TextView mTextViewName;
    private Button mButtonPlay;

    public MyAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mTextViewNumber = new TextView(context);
        mTextViewName = new TextView(context);
        mButtonPlay = new Button(context);
        // The button toggles on the player's live state, not a stored flag, so it stays correct
        // after another bar has changed the shared player.
        mButtonPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getMediaPlayer().isPlaying()) {
                    Pause();
                } else {
                    Resume();
                }
            }
        });
        addView(mTextViewNumber);
        addView(mTextViewName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mButtonPlay);
    }

    public MediaPlayer getMediaPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    public void PlayOfIndex() {
        MediaPlayer player = getMediaPlayer();
        // reset returns the player to idle, so a new data source can be set even while a song is
        // playing.
        player.reset();
        // showSong needs mSongEntityCurrent set beforehand. A null song throws here, before the
        // data source is touched.
        showSong();
        try {
            player.setDataSource(mSongEntityCurrent.getUrl());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    updateButton();
                }
            });
            // prepareAsync returns at once, so the updateButton call below still shows Play. The
            // prepared listener then starts playback and switches the label to Pause.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(getClass().getSimpleName(), "PlayOfIndex : " + e);
        }
        updateButton();
    }

    public void Pause() {
        if (getMediaPlayer().isPlaying()) {
            mPlayer.pause();
        }
        updateButton();
    }

    public void Resume() {
        getMediaPlayer().start();
        updateButton();
    }

    public void DesignAudioPlayDetail() {
        design(false);
    }

    public void DesignAudioPlayDetailSettings() {
        design(true);
    }

    private void design(boolean showNumber) {
        mTextViewNumber.setVisibility(showNumber ? VISIBLE : GONE);
        if (mSongEntityCurrent != null) {
            showSong();
        }
        updateButton();
    }

    private void showSong() {
        mTextViewNumber.setText(mSongEntityCurrent.getSongid() + "  ");
        mTextViewName.setText(mSongEntityCurrent.getName());
    }

    private void updateButton() {
        mButtonPlay.setText(getMediaPlayer().isPlaying() ? "Pause" : "Play");
    }
}
