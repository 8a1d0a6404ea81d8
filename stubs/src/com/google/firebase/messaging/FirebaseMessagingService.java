/*
 * Stand-in for Firebase Cloud Messaging's service. The push server is a host that can't be had:
 * deliver() hands a message's data map to the app's messaging service the way the device does.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the service the app declares for MESSAGING_EVENT and passes it the message, on the
     * calling thread.
     */
    public static void deliver(Context context, Map<String, String> data)
            throws ReflectiveOperationException {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        FirebaseMessagingService service =
                (FirebaseMessagingService) Class.forName(name).getDeclaredConstructor().newInstance();
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        service.onMessageReceived(new RemoteMessage(data));
        service.onDestroy();
    }
}
