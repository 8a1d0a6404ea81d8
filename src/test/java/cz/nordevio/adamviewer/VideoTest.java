/*
 * Robolectric tests that drive the content tab of the main screen and the YouTube player screen
 * through their views, then read back what the player fragment and the video views were given. The
 * play helper builds a YoutubeActivity from whatever intent a test supplies and returns the player
 * object held by the fragment in R.id.container. The assertions then read the video id, playlist
 * id, start position or playing flag from that player. The full-screen test goes from an inline
 * VideoView to FullScreenVideoActivity and back through the media controller's last child.
 */
package cz.nordevio.adamviewer;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import cz.nordevio.adamviewer.activity.FullScreenVideoActivity;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.YoutubeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: a YouTube item plays in YoutubeActivity; a video item's media controller opens and closes the full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VideoTest {

    private static YouTubePlayerSupportFragment.Player play(Intent intent) {
        // setup() runs the whole create, start and resume sequence before the fragment is looked
        // up, so the player fields are read only after the activity has handed them over.
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        return ((YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).player;
    }

    /** The full-screen button is the one the controller adds last. */
    private static void tapFullScreenButton(VideoView video) {
        // The controller is only reachable through the VideoView's private mMediaController field,
        // so it is read by reflection.
        ViewGroup controller = ReflectionHelpers.getField(video, "mMediaController");
        // The index is childCount - 1, so on a controller with five children the fifth is clicked;
        // any child added after the full-screen button would be tapped instead.
        controller.getChildAt(controller.getChildCount() - 1).performClick();
    }

    @Test
    public void contentTabPlaysYoutubeAndVideoFullScreen() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Welcome");
        // The click is expected to start a YoutubeActivity; its intent is taken from the shadow's
        // queue of started activities and replayed in a fresh activity by play.
        main.findViewById(R.id.play).performClick();
        YouTubePlayerSupportFragment.Player player = play(shadowOf(main).getNextStartedActivity());
        assertEquals("aqz-KE-bpKQ", player.videoId);
        assertTrue(player.playing);

        // findViewWithTag compares tags with equals, so the autoboxed 64 matches only a view whose
        // tag is the Integer 64.
        VideoView video = main.getWindow().getDecorView().findViewWithTag(64).findViewById(R.id.video_view);
        tapFullScreenButton(video);
        FullScreenVideoActivity full = Screen.started(main, FullScreenVideoActivity.class);
        VideoView fullVideo = full.findViewById(R.id.video_view_fullscreen);
        // Equal URI strings show that the full-screen screen plays the same file the inline view
        // had.
        assertEquals(shadowOf(video).getVideoURIString(), shadowOf(fullVideo).getVideoURIString());
        assertTrue(shadowOf(fullVideo).getVideoURIString().endsWith("/video/harbour.mp4"));
        tapFullScreenButton(fullVideo);
        // Tapping the same last-child button in full screen is expected to close it, which shows
        // up as isFinishing.
        assertTrue(full.isFinishing());
    }

    @Test
    public void youtubeLinksStartAtTheirTimeOrPlaylist() throws Exception {
        Intent intent = new Intent().putExtra(YoutubeActivity.YOUTUBE_LINKY_KEY, "https://www.youtube.com/watch?time_continue=90&v=abc");
        YouTubePlayerSupportFragment.Player player = play(intent);
        assertEquals("abc", player.videoId);
        // time_continue is given in seconds, so 90 becomes 90000 in positionMillis.
        assertEquals(90000, player.positionMillis);

        // putExtra replaces the value under the same key in the same Intent, so each later play
        // call sees only the newest link; with both v and list present, the playlist is used and
        // videoId stays null.
        player = play(intent.putExtra(YoutubeActivity.YOUTUBE_LINKY_KEY, "https://www.youtube.com/watch?v=abc&list=PL123"));
        assertEquals("PL123", player.playlistId);
        assertNull(player.videoId);

        player = play(intent.putExtra(YoutubeActivity.YOUTUBE_LINKY_KEY, "https://www.youtube.com/playlist?list=PL123&index=2"));
        assertEquals("PL123", player.playlistId);
        // In the short youtu.be form the video id is the path itself, with no query parameter.
        player = play(intent.putExtra(YoutubeActivity.YOUTUBE_LINKY_KEY, "https://youtu.be/abc"));
        assertEquals("abc", player.videoId);
    }
}
