/*
 * Passes each refreshed Firebase token to App.registerInBackground with a null instance id, so the
 * stored one is used.
 */
package cz.nordevio.adamviewer.application;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMIDListenerService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        String appInstanceId = null;

        App.getInstance().registerInBackground(refreshedToken, appInstanceId);
    }

}
