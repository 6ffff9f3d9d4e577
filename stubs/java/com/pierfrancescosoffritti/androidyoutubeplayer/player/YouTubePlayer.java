// Stand-in for android-youtube-player's YouTubePlayer (this version not served here): no video, shows the id on its view.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.os.Handler;
import android.os.Looper;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public class YouTubePlayer {
    private final YouTubePlayerView mView;

    YouTubePlayer(YouTubePlayerView view) {
        mView = view;
    }

    public void loadVideo(String videoId, float startSeconds) {
        mView.showVideo(videoId);
    }

    public void addListener(final YouTubePlayerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }
}
