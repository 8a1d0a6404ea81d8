/*
 * Base activity that unpacks a LimeRule from the launching intent and ends the activity early when
 * the extra or the rule's content payload is absent. On a first creation only, it logs a
 * notification_opened analytics event. It then stores the rule in mRule and hands it to the
 * subclass hook onRuleAvailable.
 */
package eu.sollatix.sdk.content;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;
import eu.sollatix.sdk.data.LimeRule;

abstract class BaseLimeActivity extends AppCompatActivity {
    /**
     * Key used twice: once for the bundle extra on the intent, and again for the parcelable rule
     * inside that bundle.
     */
    public static final String EXTRA_CONTENT_RULE = "DATA";
    protected LimeRule mRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getIntent().hasExtra(EXTRA_CONTENT_RULE)) {
            finish();
            return;
        }

        Bundle bundle = getIntent().getBundleExtra(EXTRA_CONTENT_RULE);
        LimeRule rule = bundle.getParcelable(EXTRA_CONTENT_RULE);

            /* Invalid data */
        if (rule.getContent() == null || rule.getContent().getPayload() == null) {
            finish();
            return;
        }

        // savedInstanceState is null only on a fresh start, so a recreation such as a rotation
        // does not log the open event again.
        if (savedInstanceState == null) {
            LimeSDK.with(this).track(new LimeAnalyticsEvent("notification_opened")
                    .addParam(new LimeAnalyticsEvent.Param("beacon", rule.getBeaconInfo().getServerId()))
                    .addParam(new LimeAnalyticsEvent.Param("content_rule", rule.getId()))
                    .addParam(new LimeAnalyticsEvent.Param("event_type", rule.getNotification().getEventType()))
            );
        }

        mRule = rule;

        // Called last, after mRule is set, so subclasses can read the rule from either the
        // parameter or the field.
        onRuleAvailable(savedInstanceState, rule);
    }

    protected abstract void onRuleAvailable(Bundle savedInstanceState, LimeRule rule);
}
