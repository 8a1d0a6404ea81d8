/*
 * Turns incoming Firebase data messages into system notifications and forwards refreshed push
 * tokens to the App singleton. onMessageReceived passes a non-empty data map to sendNotification.
 * That method reads the title, body, href and tabId keys, stamps the receipt time, records the
 * message through PushPreferences and builds an intent for SplashActivity carrying those values.
 * showNotification then posts the notification under a fixed id.
 */
package cz.nordevio.adamviewer.application;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.nordevio.adamviewer.R;
import cz.nordevio.adamviewer.activity.SplashActivity;
import cz.nordevio.adamviewer.preferences.PushPreferences;
import cz.nordevio.adamviewer.util.AnalyticsEvent;
import cz.nordevio.adamviewer.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class AdamFirebaseMessagingService extends FirebaseMessagingService {
    /* Notification id */
    public static final int NOTIFICATION_ID = 1;
    /**
     * One channel id is shared by all notifications; on Android O and later the channel is created
     * again before each post.
     */
    private static final String NOTIFICATION_CHANNEL = "NOTIFICATION_CHANNEL";

    /**
     * Used for sending Firebase instance Id to the AdamUser API
     *
     * @param refreshedToken is the new generated token
     */
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        // A null instance id makes registerInBackground fall back to the id stored under
        // FB_APP_ID.
        String appInstanceId = null;

        App.getInstance().registerInBackground(refreshedToken, appInstanceId);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Messages whose data map is empty get no notification from this method.
        if (!message.getData().isEmpty())  {
            sendNotification(message.getData());
        }
    }

    /**
     * Used for show Notification
     * @param data is a map with values
     */
    private void sendNotification(Map<String, String> data) {
        // Keys absent from the map leave an empty string in the intent extras.
        String title = "";
        String text = "";
        String link = "";
        String tabId = "";
        String date ="";

        if (data == null) return;

        if (data.containsKey("title")) {
            title = data.get("title");
        }

        if (data.containsKey("body")) {
            text = data.get("body");
        }

        if (data.containsKey("href")) {
            link = data.get("href");
        }

        if (data.containsKey("tabId")) {
            tabId = data.get("tabId");
        }
            // The date is the local time of receipt, not a payload value; the same string goes
            // into the intent and the stored message.
            date =  getDate();

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", title);
        intent.putExtra("body", text);
        intent.putExtra("href", link);
        intent.putExtra("tabId", tabId);
        intent.putExtra("date", date);

        // The message is saved before any notification is built, so it is recorded even if posting
        // the notification fails.
        PushPreferences.addMessage(date, text, this);

        // When the app_id resource is "0", the intent also carries startFromViewer and the app id
        // read from preferences; otherwise only the message extras are sent.
        if (this.getString(R.string.app_id).equals("0")){
            String appId = AppPreferences.getPreferences(this, AppPreferences.Pref.APP_ID);
            intent.putExtra("startFromViewer", true);
            intent.putExtra("id", appId);
            showNotification(intent, title, text);
        } else {
            showNotification(intent, title, text);
        }
    }

    /* Display incoming notification */
    void showNotification(Intent intent, String title, String text) {
        NotificationManager notificationManager
                = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; below that the builder's defaults and vibration pattern
        // apply instead. The pattern lists alternating wait and vibrate times in milliseconds,
        // starting with no wait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL, title, importance);
            notificationChannel.setDescription(text);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        App.getInstance().sendAnalyticsEvent(AnalyticsEvent.PUSH, "Notification send");
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent of this kind,
        // so only the newest notification's extras can reach SplashActivity.
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent viewPendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationCompatBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL )
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setContentText(text)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{0, 100, 200, 100});

        notificationCompatBuilder.setContentIntent(viewPendingIntent);

        // Notification
        notificationManager.notify(NOTIFICATION_ID, notificationCompatBuilder.build());
    }

    /* Return date in specific format */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        // Formats the time as day.month.year - hours:minutes:seconds, with day and month written
        // without leading zeros.
        SimpleDateFormat df = new SimpleDateFormat("d.M.yyyy - HH:mm:ss");
        return df.format(c.getTime());
    }

}
