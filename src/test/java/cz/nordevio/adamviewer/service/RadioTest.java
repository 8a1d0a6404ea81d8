/*
 * Robolectric tests of the radio screen and BackgroundAudioService. openRadio scrolls the main
 * grid so the Radio tile exists and opens it. The service is then either run through
 * Screen.runService or only its start intent is read through Screen.startedService. The tests read
 * the service's static artist and song fields, its player, the notification's RemoteViews inflated
 * into a real view, the music stream volume and the play button's drawable resource.
 */
package cz.nordevio.adamviewer.service;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.nordevio.adamviewer.Backend;
import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.Screen;
import cz.nordevio.adamviewer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    @Test
    public void radioPlaysTheStreamShowsItsSongAndStopsFromTheNotification() throws Exception {
        MainActivity main = openRadio();
        ServiceController<BackgroundAudioService> radio = Screen.runService(BackgroundAudioService.class);
        // Waiting for the artist on the main screen ensures the service has published artist and
        // song before anything below reads them.
        Backend.waitFor(() -> Screen.texts(main).contains(BackgroundAudioService.artist));
        assertEquals(Backend.start() + "radio/stream", radio.get().player.getUri().toString());
        assertTrue(radio.get().player.isPlaying());
        // Any of the three artists is accepted, so the test does not depend on which entry the
        // stream info returned.
        assertTrue(List.of("The Harbour Band", "Sea Breeze", "Anna K.").contains(BackgroundAudioService.artist));
        assertTrue(Screen.texts(main).contains(BackgroundAudioService.song));
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // contentView is a RemoteViews; apply inflates it against main into an ordinary view whose
        // children can be read and clicked.
        View notification = shadowOf(nm).getNotification(BackgroundAudioService.NOTIFICATION_ID).contentView.apply(main, null);
        assertEquals(BackgroundAudioService.song, ((TextView) notification.findViewById(R.id.song)).getText().toString());

        ((SeekBar) main.findViewById(R.id.radioSeekbar)).setProgress(3);
        // SeekBar position 3 is expected to set the music stream volume to exactly 3, one volume
        // step per position.
        assertEquals(3, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        notification.findViewById(R.id.close).performClick();
        // The close click only records a service start, so its intent is delivered to the running
        // controller by hand, as start id 2.
        radio.withIntent(Screen.startedService(BackgroundAudioService.class)).startCommand(0, 2);
        Backend.waitFor(() -> !main.isRadioPlaying());
        assertEquals(R.drawable.ic_play, icon(main));
        // The radio screen itself is expected to stop the service once playback ends.
        assertEquals(BackgroundAudioService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        radio.destroy();
        // destroy must release the player and clear the field to null.
        assertNull(radio.get().player);
    }

    @Test
    public void thePlayButtonStopsAndRestartsTheRadio() throws Exception {
        MainActivity main = openRadio();
        // Consumes the start made by opening the radio, so the startedService call at the end
        // reads the intent of the restart.
        Screen.startedService(BackgroundAudioService.class);
        main.findViewById(R.id.play).performClick();
        assertFalse(main.isRadioPlaying());
        assertEquals(R.drawable.ic_play, icon(main));
        assertEquals(BackgroundAudioService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());

        main.findViewById(R.id.play).performClick();
        assertTrue(main.isRadioPlaying());
        assertEquals(R.drawable.ic_stop, icon(main));
        // The restart carries the stream address in the streamUrl extra, built from the backend
        // base URL.
        assertEquals(Backend.start() + "radio/stream", Screen.startedService(BackgroundAudioService.class).getStringExtra("streamUrl"));
    }

    private static MainActivity openRadio() throws Exception {
        MainActivity main = Screen.launch(null);
        ((RecyclerView) main.findViewById(R.id.main_grid)).scrollToPosition(14);
        Screen.settle();
        Screen.tap(main, "Radio");
        return main;
    }

    private static int icon(MainActivity main) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so comparing it
        // with R.drawable ids tells the play icon from the stop icon.
        return shadowOf(((ImageView) main.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }
}
