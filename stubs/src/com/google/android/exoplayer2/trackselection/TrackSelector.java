/*
 * Stand-in for ExoPlayer 2.9's track selector.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelector {
}
