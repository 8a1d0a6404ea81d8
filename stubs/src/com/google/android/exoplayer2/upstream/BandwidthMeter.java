/*
 * Stand-in for ExoPlayer 2.9's bandwidth meter.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
