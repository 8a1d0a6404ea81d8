/*
 * Stand-in for the YouTube Android Player API's support fragment: there is no YouTube service
 * here, so initialize() hands over a plain player at once, which keeps what it is told to play.
 */
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    /** The player handed to the listener, read by tests. */
    public final Player player = new Player();

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    /** Keeps the video or playlist loaded, the position and whether it plays. */
    public static class Player implements YouTubePlayer {
        public String videoId;
        public String playlistId;
        public int positionMillis;
        public boolean playing;
        private PlayerStateChangeListener stateChangeListener;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateChangeListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }

        /** Loads and starts the video, then reports it loaded. */
        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playlistId = null;
            positionMillis = 0;
            playing = true;
            if (stateChangeListener != null) {
                stateChangeListener.onLoaded(videoId);
            }
        }

        @Override
        public void loadPlaylist(String playlistId) {
            this.playlistId = playlistId;
            videoId = null;
            positionMillis = 0;
            playing = true;
        }

        @Override
        public void seekToMillis(int millis) {
            positionMillis = millis;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void play() {
            playing = true;
        }
    }
}
