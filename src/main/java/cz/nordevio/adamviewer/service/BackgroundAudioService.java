/*
 * Plays an internet radio stream in a foreground service and keeps its notification and song
 * details current. onCreate schedules a runnable for 100 ms later, and onStartCommand fills
 * streamUrl, title and infoUrl from intent extras in the meantime. When the runnable fires it
 * posts the notification, builds an ExoPlayer and calls startRadio, which registers a call
 * listener, prepares the stream and starts jsonRunnable. jsonRunnable polls infoUrl every 5 s
 * through AdamClient, and each reply reaches onResponse, which refreshes the static song fields,
 * the notification and a broadcast. A stop extra from the notification's close button clears both
 * handlers and stops the service, and onDestroy then unregisters the listener and releases the
 * player.
 */
package cz.nordevio.adamviewer.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.SplashActivity;
import cz.nordevio.adamviewer.network.AdamClient;
import cz.nordevio.adamviewer.util.AppPreferences;

import org.json.JSONObject;

public class BackgroundAudioService extends Service
    implements Response.Listener<JSONObject>, Response.ErrorListener {

  /**
   * currently playing mediaplayer
   */
  SimpleExoPlayer player;
  /**
   * Set to true by startRadio and to false in onDestroy; jsonRunnable reposts itself only while
   * this is true, so clearing it ends the polling chain.
   */
  public static boolean userSelectedPlaying = false;
  /**
   * streamUrl, title and infoUrl are overwritten on every start command, and a missing extra
   * leaves null, which the runnables check before use.
   */
  String streamUrl = "";
  String title = "";
  String infoUrl = "";

  /**
   * song artist
   */
  public static String artist;

  /**
   * image url
   */
  public static String img;

  /**
   * name of song
   */
  public static String song;

  /**
   * song date
   */
  public static String timestamp;

  /**
   * notification color
   */
  public static int color;

  private int volume = 0;

  /**
   * handler that starts playback
   */
  private Handler handler = new Handler();

  /**
   * handler refreshes media player data
   */
  Handler jsonHandler = new Handler();

  /**
   * notification id
   */
  public static int NOTIFICATION_ID = 1337;

  /**
   * notification builder
   */
  private NotificationCompat.Builder mBuilder;

  /**
   * remote view for notification
   */
  private RemoteViews mContentView;

  /**
   * link of station
   */
  private String mLink;

  /**
   * whether the phone listener is registered
   */
  private static boolean added = false;

  /**
   * phone listener registered by this instance
   */
  private PhoneStateListener mPhoneStateListener;

  private AlertDialog dialog;

  /**
   * is station playing
   */
  public static int playing = -1;

  /**
   * runnable to update song data parts
   */
  Runnable jsonRunnable = new Runnable() {
    // Sends the request with this service as both listeners, so replies arrive in onResponse and
    // failures in onErrorResponse.
    @Override public void run() {
      stopSelf(NOTIFICATION_ID);
      if (userSelectedPlaying) {
        if (infoUrl != null) {
          if (infoUrl.length() > 0) {
            AdamClient.getInstance().getRadio(infoUrl, BackgroundAudioService.this, BackgroundAudioService.this);
          }
        }
        // The repost sits inside the userSelectedPlaying check; a first run at 100 ms gives later
        // polls at about 5.1 s, 10.1 s and so on.
        jsonHandler.postDelayed(this, 5000);
      }
    }
  };

  /**
   * starts foreground playback of the stream
   */
  Runnable runnable = new Runnable() {
    // Does nothing unless streamUrl is non-null and non-empty; the service goes to the foreground
    // before the player is built.
    @Override public void run() {
      if (streamUrl != null) {
        if (streamUrl.length() > 0) {
          startForeground();

          initPlayStream(streamUrl);
        }
      }
    }
  };

  /**
   * schedules playback start
   */
  @Override public void onCreate() {
    super.onCreate();

    // onStartCommand runs after onCreate, so the delay lets it store streamUrl and title first; if
    // they are still empty when this fires, playback does not start.
    handler.postDelayed(runnable, 100);
  }

  private SimpleExoPlayer getPlayerInstance() {
    return player;
  }

  /**
   * Receive information for start, stop commands
   *
   * @param intent song data
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("Audio Service", "On Start Command 1");

    if (intent != null) {
      Bundle extras = intent.getExtras();

      if (extras != null) {
        Log.d("Audio Service", "Have Extras");

        String music = extras.getString("music");
        //stop from notification
        if (music != null && music.contentEquals("stop")) {
          Log.d("Audio Service", "On Stop 1");

          // The broadcast is sent off the main thread. onPostExecute then runs on the main thread,
          // where it removes everything pending on both handlers so neither the playback start nor
          // the next poll can run.
          new AsyncTask<Void, Void, Void>() {
            @Override public Void doInBackground(Void... params) {
              Log.d("Audio Service", "Do In Background 1");

              Intent intent = new Intent();
              intent.setAction("com.truiton.broadcast.string");
              intent.putExtra("music", "stop");

              sendBroadcast(intent);

              Log.d("Audio Service", "Do In Background 2");
              return null;
            }

            @Override public void onPostExecute(Void result) {
              Log.d("Audio Service", "On Post Execute 1");

              handler.removeCallbacksAndMessages(null);
              jsonHandler.removeCallbacksAndMessages(null);

              // intent here is the onStartCommand parameter, not the broadcast built in
              // doInBackground. It targets this class, so stopService stops this service.
              onUnbind(intent);
              stopService(intent);

              Log.d("Audio Service", "On Post Execute 2");
            }
          }.execute();
        }

        // Runs for stop intents too; these carry only the music extra, so infoUrl, streamUrl and
        // title become null and color becomes 0.
        infoUrl = extras.getString("infoUrl");
        streamUrl = extras.getString("streamUrl");
        title = extras.getString("title");
        color = extras.getInt("color");
      }
    }

    Log.d("Audio Service", "On Start Command 2");

    // The system does not recreate the service on its own after killing it; only a new start
    // command does.
    return START_NOT_STICKY;
  }

  /**
   * Start foreground with current track
   */
  private void startForeground() {
    Notification notification = showNotification(title);

    startForeground(NOTIFICATION_ID, notification);
  }

  // play stream with given url
  private void initPlayStream(String url) {
    //close previous
    if (getPlayerInstance() != null) {
      // The old player is released before the field is replaced, so a second call frees the
      // previous instance.
      getPlayerInstance().release();
    }

    // 1. Create a default TrackSelector
    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    TrackSelection.Factory videoTrackSelectionFactory =
        new AdaptiveTrackSelection.Factory(bandwidthMeter);
    TrackSelector trackSelector =
        new DefaultTrackSelector(videoTrackSelectionFactory);

    // 2. Create the player
    player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
    // Stored so that startRadio, which the call listener runs again, can rebuild the media source
    // from the same address.
    this.mLink = url;

    startRadio();
  }

  /**
   * Start radio player
   */
  private void startRadio() {
    // A new listener is built on every call, but it is registered only while added is false. A
    // ringing or active call stops the player, and a return to idle runs startRadio again to
    // re-prepare mLink.
    PhoneStateListener phoneStateListener = new PhoneStateListener() {

      @Override public void onCallStateChanged(int state, String incomingNumber) {
        try {
          if (player != null) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
              player.stop();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
              startRadio();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
              player.stop();
            }
          }
        } catch (IllegalStateException ex) {
          ex.printStackTrace();
        }
        super.onCallStateChanged(state, incomingNumber);
      }
    };

    TelephonyManager mgr = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

    // added is static, so only one service instance at a time registers the listener.
    if (!added) {
      if (mgr != null) {
        // The flag is set before listen, and onDestroy resets it together with
        // mPhoneStateListener.
        added = true;
        mPhoneStateListener = phoneStateListener;
        mgr.listen(phoneStateListener,
            PhoneStateListener.LISTEN_CALL_STATE);
      }
    }

    // Produces DataSource instances through which media data is loaded.
    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(),
        Util.getUserAgent(this, getResources().getString(R.string.app_name)));
    // Produces Extractor instances for parsing the media data.
    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
    // This is the MediaSource representing the media to be played.
    MediaSource videoSource = new ExtractorMediaSource(Uri.parse(mLink),
        dataSourceFactory, extractorsFactory, null, null);
    // Prepare the player with the source.
    player.setPlayWhenReady(true);
    // With setPlayWhenReady(true) set first, playback begins as soon as enough of the stream is
    // buffered.
    player.prepare(videoSource);
    playing = 1;
    userSelectedPlaying = true;

    //start update
    jsonHandler.removeCallbacks(jsonRunnable);
    // Removing the pending run first keeps one polling chain even when startRadio runs again from
    // the call listener.
    jsonHandler.postDelayed(jsonRunnable, 100);
  }

  /**
   * Build the notification showing the app name and current title
   *
   * @param string title
   */
  private Notification showNotification(String string) {

    // The truncated time serves only as the request code for the two pending intents; the
    // notification itself is always posted under NOTIFICATION_ID.
    int notificationId = (int) System.currentTimeMillis();

    mBuilder = new NotificationCompat.Builder(this);
    mBuilder.setSmallIcon(R.drawable.ic_play);

    mContentView = new RemoteViews(getPackageName(), R.layout.mp3_notification_layout);

    // Icons and the app name use white below API 21 and black from API 21 on, while the song line
    // is gray.
    int color = Build.VERSION.SDK_INT < 21 ? Color.WHITE : Color.BLACK;
    setupPlayButton(color);
    setupTitleAndSong(color, Color.GRAY);
    setupCloseNotification(notificationId, color);

    PendingIntent pendingIntent = createActivityPendingIntent(notificationId);
    mBuilder.setContentIntent(pendingIntent);

    mBuilder.setContent(mContentView);
    return mBuilder.build();
  }

  private void setupPlayButton(int color) {
    mContentView.setInt(R.id.image, "setColorFilter", color);
  }

  private void setupTitleAndSong(int color1, int color2) {
    mContentView.setInt(R.id.title, "setTextColor", color1);
    mContentView.setTextViewText(R.id.title, getString(R.string.app_name));

    mContentView.setInt(R.id.song, "setTextColor", color2);
    // Shows the title field, not the argument passed to showNotification; onResponse assigns title
    // before calling updateNotification, so the two match.
    mContentView.setTextViewText(R.id.song, title);
  }

  private void setupCloseNotification(int notificationId, int color) {
    mContentView.setInt(R.id.close, "setColorFilter", color);

    PendingIntent stopPendingIntent = createStopPendingIntent(notificationId);
    // A tap sends the stop intent back to this service, where onStartCommand takes the stop
    // branch.
    mContentView.setOnClickPendingIntent(R.id.close, stopPendingIntent);
  }

  /**
   * Update existing notification
   */
  private void updateNotification(String songTitle) {
    // The whole notification is rebuilt and posted under NOTIFICATION_ID, replacing the foreground
    // notification in place.
    Notification notification = showNotification(songTitle);

    NotificationManager mNotificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    mNotificationManager.notify(NOTIFICATION_ID, notification);
  }

  /**
   * Create intent that opens the app
   *
   * @return pending intent
   */
  private PendingIntent createActivityPendingIntent(int id) {
    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
    // A unique action makes this intent differ from earlier ones, so FLAG_UPDATE_CURRENT does not
    // reuse an older pending intent.
    intent.setAction(Long.toString(System.currentTimeMillis()));
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    return PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Create intent for stop button
   *
   * @return pending intent
   */
  private PendingIntent createStopPendingIntent(int id) {
    Intent stopIntent = new Intent(getApplicationContext(), BackgroundAudioService.class);
    stopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    stopIntent.setAction(Long.toString(System.currentTimeMillis()));
    stopIntent.putExtra("music", "stop");

    // id + 1 keeps this request code apart from the activity pending intent built with id in the
    // same notification.
    return PendingIntent.getService(this, id + 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override public IBinder onBind(Intent intent) {
    // Returns null because the service is only started, never bound.
    return null;
  }

  /**
   * Stop and release the player
   */
  @Override public void onDestroy() {
    // Clearing this first stops jsonRunnable from posting itself again. Resetting added lets a
    // later instance register its own call listener.
    userSelectedPlaying = false;
    if (mPhoneStateListener != null) {
      TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      if (mgr != null) {
        mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
      mPhoneStateListener = null;
      added = false;
    }
    try {
      if (getPlayerInstance() != null) {
        getPlayerInstance().stop();
        getPlayerInstance().release();
      }
    } catch (IllegalStateException ex) {
      // If stop throws, the player is still released.
      if (getPlayerInstance() != null) {
        getPlayerInstance().release();
      }
    }
    player = null;

    // Passing true also removes the notification.
    stopForeground(true);

    super.onDestroy();
  }

  /**
   * Stop the service when playback completes
   */
  public void onCompletion(MediaPlayer mp) {
    stopSelf();
  }

  /**
   * Failed polls are ignored; jsonRunnable has already scheduled the next attempt.
   */
  @Override public void onErrorResponse(VolleyError error) {

  }

  /**
   * Only keys present in the reply overwrite the static fields, so a reply without "img" keeps the
   * previous image. mContentView is non-null only after a notification has been built, and any
   * exception in the update is swallowed.
   */
  @Override public void onResponse(JSONObject response) {
    try {
      if (response.has("artist")) {
        artist = response.getString("artist");
      }
      Log.d("Audio Service", "Artist: " + artist);
      if (response.has("img")) {
        img = response.getString("img");
      }
      Log.d("Audio Service", "Image: " + img);
      if (response.has("song")) {
        song = response.getString("song");
      }
      Log.d("Audio Service", "Song: " + song);
      if (response.has("timestamp")) {
        timestamp = response.getString("timestamp");
      }

      if (mContentView != null) {
        AppPreferences.setPreferences(this, AppPreferences.Pref.SONG, song);
        title = song;
        updateNotification(song);

        /**
         * Separate thread to not block ui
         */
        new Thread(new Runnable() {
          // Uses the same action as the stop broadcast but carries artist, img and song instead of
          // the music extra.
          @Override public void run() {
            Intent intent = new Intent();
            intent.setAction("com.truiton.broadcast.string");
            intent.putExtra("artist", artist);
            intent.putExtra("img", img);
            intent.putExtra("song", song);

            sendBroadcast(intent);

            Log.d("Audio Service", "Send Song & Artist Information Broadcast");
          }
        }).start();
      }
    } catch (Exception ex) {
      //skip
    }
  }
}
