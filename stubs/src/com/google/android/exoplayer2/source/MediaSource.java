/*
 * Stand-in for ExoPlayer 2.9's media source: names the stream to play.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
