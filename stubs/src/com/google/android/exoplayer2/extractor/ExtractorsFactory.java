/*
 * Stand-in for ExoPlayer 2.9's extractors factory.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
