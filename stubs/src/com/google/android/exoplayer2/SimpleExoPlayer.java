/*
 * Stand-in for ExoPlayer 2.9's player: nothing is decoded here; it keeps the stream it is prepared
 * with and its play state.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private Uri uri;
    private boolean playWhenReady;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare(MediaSource mediaSource) {
        uri = mediaSource.getUri();
    }

    public void stop() {
        uri = null;
    }

    public void release() {
        uri = null;
    }

    /** The prepared stream, null once stopped or released. */
    public Uri getUri() {
        return uri;
    }

    public boolean isPlaying() {
        return uri != null && playWhenReady;
    }
}
