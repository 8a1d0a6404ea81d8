package cz.nordevio.adamviewer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import cz.nordevio.adamviewer.activity.FullScreenVideoActivity;
import cz.nordevio.adamviewer.activity.MainActivity;
import cz.nordevio.adamviewer.activity.YoutubeActivity;
import cz.nordevio.adamviewer.fragment.YoutubeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class VideoTest {

    @Test
    public void explore() throws Exception {
        MainActivity main = Screen.launch(null);
        Screen.tap(main, "Welcome");
        main.findViewById(R.id.play).performClick();
        Intent yt = shadowOf(main).getNextStartedActivity();
        YoutubeActivity y = Robolectric.buildActivity(YoutubeActivity.class, yt).setup().get();
        YoutubeFragment f = (YoutubeFragment) y.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("YT " + f.player.videoId + " " + f.player.playing);
        View v = main.getWindow().getDecorView().findViewWithTag(64);
        VideoView vv = v.findViewById(R.id.video_view);
        System.out.println("VV " + shadowOf(vv).getVideoURIString());
        ViewGroup mc = ReflectionHelpers.getField(vv, "mMediaController");
        System.out.println("MC " + mc + " " + mc.getChildCount());
        mc.getChildAt(mc.getChildCount() - 1).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        System.out.println("FULL " + full);
        FullScreenVideoActivity fa = Robolectric.buildActivity(FullScreenVideoActivity.class, full).setup().get();
        VideoView fv = fa.findViewById(R.id.video_view_fullscreen);
        System.out.println("FV " + shadowOf(fv).getVideoURIString());
        ViewGroup fmc = ReflectionHelpers.getField(fv, "mMediaController");
        fmc.getChildAt(fmc.getChildCount() - 1).performClick();
        System.out.println("FIN " + fa.isFinishing());
    }
}
