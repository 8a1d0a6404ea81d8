package eu.sollatix.sdk.notification;

import eu.sollatix.sdk.data.LimeRule;

/**
 * Lets the host app veto a rule's notification and learn whether it was shown.
 */
public interface NotificationDelegate {

    boolean shouldDisplayNotification(LimeRule rule);

    void onNotificationSurpressed(LimeRule rule);

    void onNotificationDisplayed(LimeRule rule);
}
