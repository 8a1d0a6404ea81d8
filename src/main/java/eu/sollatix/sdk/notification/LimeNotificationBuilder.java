/*
 * Turns a LimeRule into a system notification. prepareNotification sets the text, icon, title and
 * behaviour. createNotification then adds a tap action, built by getIntent, but only when the
 * rule's content type maps to one of three activities and some activity resolves the intent. The
 * tap intent is placed on a back stack made from LimeContentActivity's declared parent chain.
 */
package eu.sollatix.sdk.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import eu.sollatix.sdk.content.LimeBrowserActivity;
import eu.sollatix.sdk.content.LimeContentActivity;
import eu.sollatix.sdk.content.LimeRedirectActivity;
import eu.sollatix.sdk.data.LimeRule;

public final class LimeNotificationBuilder {

    private Context mContext;

    public LimeNotificationBuilder(final Context context) {
        this.mContext = context;
    }

    public Notification createNotification(LimeRule rule) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        prepareNotification(builder, rule);

        Intent intent = getIntent(rule);
        // When no content intent is attached, the notification is still built and shown, and a tap
        // only dismisses it through auto-cancel.
        if (intent != null && intent.resolveActivity(mContext.getPackageManager()) != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            stackBuilder.addParentStack(LimeContentActivity.class);
            stackBuilder.addNextIntent(intent);

            // The rule id is the request code, so each rule gets its own PendingIntent and
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same code. The
            // int cast keeps only the low 32 bits of the id.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent((int) rule.getId(), PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
        }

        return builder.build();
    }

    /**
     * The text appears both in the collapsed view and, through BigTextStyle, in the expanded view.
     * The title is the app's label resource. Sound is the only default set.
     */
    protected void prepareNotification(final NotificationCompat.Builder builder, final LimeRule rule) {
        builder.setSmallIcon(mContext.getApplicationInfo().icon);
        builder.setContentText(rule.getNotification().getText());
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(rule.getNotification().getText()));
        builder.setContentTitle(mContext.getString(mContext.getApplicationInfo().labelRes));
        builder.setCategory(NotificationCompat.CATEGORY_PROMO);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
    }

    /**
     * Returns null when the rule has no content or its type matches none of the three cases. The
     * rule is put in a Bundle under "DATA", and that Bundle goes into the intent under "DATA" too,
     * so receivers read the extra as a Bundle first and the rule second.
     */
    public Intent getIntent(LimeRule rule) {
        Intent intent = null;
        Bundle extras = new Bundle();
        if (rule.getContent() == null) {
            return null;
        }
        switch(rule.getContent().getType()) {
            case "application/vnd.lime-json":
                intent = new Intent(mContext, LimeContentActivity.class);
                extras.putParcelable("DATA", rule);
                break;
            case "application/vnd.lime-redirect":
                intent = new Intent(mContext, LimeRedirectActivity.class);
                extras.putParcelable("DATA", rule);
                break;
            case "application/vnd.lime-website":
                intent = new Intent(mContext, LimeBrowserActivity.class);
                extras.putParcelable("DATA", rule);
                break;
        }

        // The extras are attached only when a type matched, so a null result carries nothing.
        if (intent != null) {
            intent.putExtra("DATA", extras);
        }
        return intent;
    }

}
