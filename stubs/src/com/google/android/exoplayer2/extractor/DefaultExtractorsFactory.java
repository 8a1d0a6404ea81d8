/*
 * Stand-in for ExoPlayer 2.9's default extractors factory.
 */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
