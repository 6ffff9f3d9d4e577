// Stand-in for android-youtube-player's YouTubePlayerListener (this version not served here).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {
    void onReady();
}
