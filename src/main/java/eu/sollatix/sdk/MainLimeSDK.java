/*
 * Drives the in-app SDK. Scanning is routed to ConfigFetchService and BeaconScanService. Each
 * monitored beacon set goes through BeaconManager, which sorts beacons into found, lost and stale;
 * any change goes to RulesFetchService and the visibility listener. The current rule set lives in
 * ContentManager and is replaced through onRulesChanged, which also notifies the content listener.
 * onNotification posts a system notification for a rule and records an analytics event. Messages
 * to the bound scan service go out only while mBound is true, and onReset clears both managers
 * after the base reset.
 */
package eu.sollatix.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;
import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.data.LimeRule;
import eu.sollatix.sdk.notification.LimeNotificationBuilder;
import eu.sollatix.sdk.service.BeaconScanService;
import eu.sollatix.sdk.service.ConfigFetchService;
import eu.sollatix.sdk.service.RulesFetchService;
import eu.sollatix.sdk.tools.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class MainLimeSDK extends LimeSDK {

    private BeaconManager mBeaconManager;

    private ContentManager mContentManager;

    protected LimeNotificationBuilder mNotificationBuilder;

    protected MainLimeSDK(Context context) {
        super(context);
        mBeaconManager = new BeaconManager(mContext);
        mContentManager = new ContentManager(mContext);
        mNotificationBuilder = new LimeNotificationBuilder(mContext);
    }

    @Override
    public void startScanning() {
        super.startScanning();
        // Returns before the config fetch and commitPeriods when the SDK is disabled or
        // checkTablet fails, though super.startScanning has already run. The boolean passed on is
        // true only when mPriority equals 2.
        if (!isEnabled() || !checkTablet()) {
            return;
        } else {
            ConfigFetchService.fetchConfigStartScanning(mPriority == 2, mContext);
        }
        commitPeriods();
    }

    @Override
    public void stopScanning() {
        super.stopScanning();
        mScanning = false;

        // Unbinding is guarded by mBound because Android throws IllegalArgumentException when
        // unbinding a connection that is not bound. Clearing the flag keeps a repeated stop from
        // unbinding twice.
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        BeaconScanService.stopScanning(mContext);
    }

    @Override
    public void enableRangingInternal(LimeBeaconsRangeListener listener) {
        mRangeListener = listener;
        if (mBound) {
            // ask the bound scan service to start delivering range results
            sendMessage(2);
        }
    }

    @Override
    public LimeSDK disableRanging() {
        if (mBound) {
            // ask the bound scan service to stop delivering range results
            sendMessage(3);
        }
        mRangeListener = null;
        return this;
    }

    @Override
    public LimeSDK setPriority(@LimeSDK.Priority int priority) {
        // An unchanged priority returns early so the scan is not restarted. Otherwise a running
        // scan is restarted through startScanning, so the new priority reaches the config fetch.
        if (mPriority == priority)
            return this;

        mPriority = priority;

        if (mScanning) {
            startScanning();
        }

        return this;
    }

    @Override
    public Collection<LimeRule> getVisibleRules() {
        return mContentManager.getCurrentRules();
    }

    @Override
    public Collection<IBeacon> getVisibleBeacons() {
        return mBeaconManager.getVisibleBeacons();
    }

    @Override
    protected void onBeaconsMonitored(Collection<IBeacon> beacons) {
        mBeaconManager.onBeaconsMonitored(beacons);
        Set<IBeacon> foundBeacons = mBeaconManager.getFoundBeacons();
        Set<IBeacon> lostBeacons = mBeaconManager.getLostBeacons();
        Set<IBeacon> staleBeacons = mBeaconManager.getStaleBeacons();

        // An empty scan result first replaces the rules with an empty set. If BeaconManager also
        // reports nothing found or lost, the next block then republishes whatever getCurrentRules
        // returns.
        if (beacons.isEmpty()) {
            onRulesChanged(new HashSet<LimeRule>());
        }

        // With no beacons found or lost, the rules are re-sent to the content listener and no rule
        // fetch happens, even if some beacons turned stale.
        if (foundBeacons.isEmpty() && lostBeacons.isEmpty()) {
            onRulesChanged(mContentManager.getCurrentRules());
            Logger.d(TAG, "no changes in beacons, ignoring scan cycle");
            return;
        }

        Logger.d(TAG, "Beacons list changed");
        Logger.v(TAG, "found " + Arrays.toString(foundBeacons.toArray()));
        Logger.v(TAG, "lost " + Arrays.toString(lostBeacons.toArray()));
        Logger.v(TAG, "stale " + Arrays.toString(staleBeacons.toArray()));
        RulesFetchService.handleBeaconsChanged(foundBeacons, lostBeacons, staleBeacons, mContext);
        // The listener receives the sets in found, stale, lost order, which differs from the order
        // passed to RulesFetchService.
        if (mVisibilityListener != null)
            mVisibilityListener.onBeaconsVisibilityChanged(foundBeacons, staleBeacons, lostBeacons);
    }

    @Override
    protected void onBeaconsRanged(Collection<IBeacon> beacons) {
        if (mRangeListener != null)
            mRangeListener.onBeaconsRanged(beacons);
    }

    @Override
    public void onNotification(LimeRule rule) {
        Logger.i(TAG, "Notification firing " + rule);
        // A delegate that declines the rule gets onNotificationSurpressed instead, and nothing is
        // posted or tracked.
        if ((mNotificationDelegate != null) && !mNotificationDelegate.shouldDisplayNotification(rule)) {
            mNotificationDelegate.onNotificationSurpressed(rule);
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = mNotificationBuilder.createNotification(rule);

        // The rule id, cast to int, serves as the notification id, so posting the same rule again
        // replaces its earlier notification instead of adding another.
        notificationManager.notify((int) rule.getId(), n);
        track(new LimeAnalyticsEvent(LimeAnalyticsEvent.NAME_NOTIFICATION_SHOWN)
                .addParam(new LimeAnalyticsEvent.Param(LimeAnalyticsEvent.PARAM_BEACON_ID, rule.getBeaconInfo().getServerId()))
                .addParam(new LimeAnalyticsEvent.Param(LimeAnalyticsEvent.PARAM_RULE_ID, rule.getId()))
                .addParam(new LimeAnalyticsEvent.Param(LimeAnalyticsEvent.PARAM_EVENT_TYPE, rule.getNotification().getEventType())));
        if (mNotificationDelegate != null) {
            mNotificationDelegate.onNotificationDisplayed(rule);
        }
    }

    @Override
    public void onRulesChanged(Collection<LimeRule> rules) {
        mContentManager.setCurrentRules(rules);
        if (mContentRulesListener != null) {
            // The listener gets the collection as read back from ContentManager, not the argument
            // itself.
            mContentRulesListener.onContentRulesChanged(mContentManager.getCurrentRules());
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        mBeaconManager.reset();
        mContentManager.reset();
    }
}
