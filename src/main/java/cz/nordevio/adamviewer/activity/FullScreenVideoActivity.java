/*
 * Plays one video full screen from a URI string passed as an intent extra. It uses a
 * CustomMediaController anchored to the VideoView for playback controls.
 */
package cz.nordevio.adamviewer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.view.CustomMediaController;

public class FullScreenVideoActivity extends AppCompatActivity {

    /**
     * Not assigned in this class. Its value at lookup time is the key used to read the URI extra.
     */
    public static String VIDEO_URI_KEY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_video);

        VideoView videoView = (VideoView) findViewById(R.id.video_view_fullscreen);

        // The video URI is set only when the extra is present. Otherwise the view has nothing to
        // play.
        if (getIntent().getStringExtra(VIDEO_URI_KEY) != null) {
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(VIDEO_URI_KEY)));
        }

        CustomMediaController mediaController = new CustomMediaController(this, null, false);
        mediaController.setAnchorView(videoView);

        videoView.setMediaController(mediaController);
        // The view seeks to position 1 millisecond right after setup.
        videoView.seekTo(1);
    }
}
