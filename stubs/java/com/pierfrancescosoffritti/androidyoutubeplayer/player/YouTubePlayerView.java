// Stand-in for android-youtube-player's YouTubePlayerView (this version not served here): shows "video: <id>", a tap toggles full screen.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the video id as text instead of playing video, as the library's view does in a WebView.
 * initialize ignores handleNetworkEvents and reports success on the main thread, with no player
 * page to load.
 */
public class YouTubePlayerView extends TextView implements LifecycleObserver {
    private final List<YouTubePlayerFullScreenListener> mFullScreenListeners = new ArrayList<>();
    private boolean mFullScreen;
    private String mVideoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setText("video: -");
        // A tap toggles full screen, as the library's full-screen button does.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
    }

    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess(new YouTubePlayer(YouTubePlayerView.this));
            }
        });
    }

    void showVideo(String videoId) {
        mVideoId = videoId;
        setText("video: " + videoId);
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        mFullScreenListeners.add(listener);
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Only sets the flag and notifies listeners, where the library's view also resizes itself to
     * match its parent.
     */
    public void enterFullScreen() {
        if (mFullScreen) return;
        mFullScreen = true;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(mFullScreenListeners)) l.onYouTubePlayerEnterFullScreen();
    }

    public void exitFullScreen() {
        if (!mFullScreen) return;
        mFullScreen = false;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(mFullScreenListeners)) l.onYouTubePlayerExitFullScreen();
    }
}
