/*
 * Stand-in for the YouTube player API's initialization result: the stand-in player always
 * initialises, so there is no failure to name.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
