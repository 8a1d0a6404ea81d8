/*
 * Entry point of the SDK. with() creates one instance per process, choosing the remote or main
 * subclass by the calling process. Settings such as the API key, the tablet and auto-start flags
 * and the scan periods go to LimePrefs or to component enabled states. startScanning only
 * registers for the package's SERVICE_STARTED broadcast; when it arrives, the SDK binds to
 * BeaconScanService, and the connection sends a code to the service and re-applies any ranging
 * listener. The service replies through a Messenger to IncomingHandler, which passes ranged and
 * monitored beacon lists to the subclass hooks. Analytics events go to a LimeAnalyticsManager.
 */
package eu.sollatix.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;
import eu.sollatix.sdk.analytics.LimeAnalyticsManager;
import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.data.AnalyticsContract;
import eu.sollatix.sdk.data.BeaconContract;
import eu.sollatix.sdk.data.LimeRule;
import eu.sollatix.sdk.data.RegionContract;
import eu.sollatix.sdk.data.RuleContract;
import eu.sollatix.sdk.notification.NotificationDelegate;
import eu.sollatix.sdk.service.BeaconScanService;
import eu.sollatix.sdk.service.BluetoothOnOffReceiver;
import eu.sollatix.sdk.service.BootCompletedReceiver;
import eu.sollatix.sdk.service.ConfigFetchService;
import eu.sollatix.sdk.tools.Logger;
import eu.sollatix.sdk.tools.Tools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;

public abstract class LimeSDK {
    /**
     * Starting values of the period fields. The period getters return these only when LimePrefs
     * holds no value saved by commitPeriods.
     */
    public static final long DEFAULT_FOREGROUND_SCAN_PERIOD = 2100;
    public static final long DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD = 100;
    public static final long DEFAULT_BACKGROUND_SCAN_PERIOD = 10000;
    public static final long DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD = 30000;
    protected static final String TAG = LimeSDK.class.getSimpleName();
    public static boolean DEBUG;
    /**
     * setPeriodsFor treats any mode other than PRIORITY_BACKGROUND as foreground.
     */
    public static final int PRIORITY_FOREGROUND = 1;
    public static final int PRIORITY_BACKGROUND = 2;
    protected static LimeSDK instance;
    protected Context mContext;
    protected NotificationDelegate mNotificationDelegate;
    protected LimeBeaconsVisibilityListener mVisibilityListener;
    protected LimeBeaconsRangeListener mRangeListener;
    protected LimeContentRulesListener mContentRulesListener;
    protected ServiceConnection mConnection;
    /**
     * Holds the result of the last bindService call in onServiceStarted.
     */
    protected boolean mScanning;
    boolean mBound;
    protected IncomingHandler mHandler;
    protected long mForegroundScanPeriod = DEFAULT_FOREGROUND_SCAN_PERIOD;
    protected long mForegroundBetweenScanPeriod = DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD;
    protected long mBackgroundScanPeriod = DEFAULT_BACKGROUND_SCAN_PERIOD;
    protected long mBackgroundBetweenScanPeriod = DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD;
    /**
     * Starts as background. setPeriodsFor compares it with its mode to decide whether to restart
     * scanning.
     */
    @Priority
    protected int mPriority = PRIORITY_BACKGROUND;
    private LimeAnalyticsManager mAnalyticsManager;
    private Messenger mService = null;
    private Messenger mMessenger;
    private BroadcastReceiver mServiceStartedRecceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onServiceStarted();
        }
    };


    {
        // The instance initializer runs before the constructor body, so every subclass instance
        // has the connection before any call. Re-applying the ranging listener on connect lets a
        // listener set before binding reach the service.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                mService = new Messenger(service);
                mBound = true;
                //message code understood by the scan service
                sendMessage(4);
                if (mRangeListener != null) {
                    enableRangingInternal(mRangeListener);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing mBound lets the next SERVICE_STARTED broadcast bind again.
                mService = null;
                mBound = false;
            }
        };
    }


    protected LimeSDK(Context c) {
        mContext = c.getApplicationContext();
        // A Handler built with no arguments uses the looper of the constructing thread, so service
        // replies are handled on that thread.
        mHandler = new IncomingHandler(this);
        // Sent as replyTo with each outgoing message, so the service can answer to mHandler.
        mMessenger = new Messenger(mHandler);
        mAnalyticsManager = new LimeAnalyticsManager(mContext);
    }

    public static LimeSDK with(Context c) {
        if (instance == null) {
            // The process type is checked only on the first call; later calls return the same
            // instance whatever context they pass.
            instance = Tools.isRemoteProcess(c) ? new RemoteLimeSDK(c) : new MainLimeSDK(c);
        }
        return instance;
    }

    public LimeSDK setAppKey(@NonNull String apiKey) {
        LimePrefs.with(mContext).setApiKey(apiKey);
        return this;
    }

    /**
     * Runs the reset off the main thread, since it accesses the content provider.
     */
    public final void reset() {
        // Returns at once, before onReset has run.
        new Thread() {
            @Override
            public void run() {
                onReset();
            }
        }.start();

    }

    /**
     * Clears four tables, resets analytics and forces the next config fetch. It then stops and
     * restarts scanning, so the receiver is registered again when an API key is still set.
     */
    protected void onReset() {
        mContext.getContentResolver().delete(AnalyticsContract.CONTENT_URI, null, null);
        mContext.getContentResolver().delete(BeaconContract.CONTENT_URI, null, null);
        mContext.getContentResolver().delete(RuleContract.CONTENT_URI, null, null);
        mContext.getContentResolver().delete(RegionContract.CONTENT_URI, null, null);
        mAnalyticsManager.reset();
        ConfigFetchService.setForceFetch();
        stopScanning();

        //in case APP_KEY was reset, we catch the exception
        try {
            startScanning();
        } catch (IllegalStateException e) {
            Logger.w(TAG, "No APP_KEY specified, start scanninng ignored");
        }
    }

    protected boolean checkTablet() {
        // Returns false only when the tablet resource flag is true and tablets are not enabled in
        // the preferences; on any other device it returns true.
        boolean tablet = mContext.getResources().getBoolean(R.bool.tablet);
        if (tablet) {
            if (!LimePrefs.with(mContext).isTabletsEnabled()) return false;
        }
        return true;
    }


    public LimeSDK setTabletsEnabled(boolean enabled) {
        LimePrefs.with(mContext).setTabletsEnabled(enabled);
        // Disabling tablets on a tablet stops scanning, but enabling them does not start it.
        if (!checkTablet()) {
            stopScanning();
        }
        return this;
    }

    public boolean isTabletsEnabled() {
        return LimePrefs.with(mContext).isTabletsEnabled();
    }

    protected void sendMessage(int what) {
        // The message targets mHandler, and replyTo is set so that replies from the service reach
        // IncomingHandler.
        Message msg = Message.obtain(mHandler, what, 0, 0);
        msg.replyTo = mMessenger;
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for the service started broadcast and binds to the scan service once it arrives.
     */
    public void startScanning() throws IllegalStateException {
        // TextUtils.isEmpty is true for both null and "", so either value throws.
        String apiKey = LimePrefs.with(mContext).getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            throw new IllegalStateException("No APP_KEY was set (call setAppKey first)");
        }

        // The action is the package name plus ".SERVICE_STARTED"; for example, com.example.app
        // gives com.example.app.SERVICE_STARTED. Binding happens only when that broadcast arrives.
        mContext.registerReceiver(mServiceStartedRecceiver, new IntentFilter(mContext.getPackageName() + ".SERVICE_STARTED"));
    }

    public void stopScanning() {
        try {
            // Unregistering a receiver that is not registered throws, and the exception is
            // swallowed, so repeated calls are harmless. Only the broadcast listening stops; an
            // existing binding is left as is.
            mContext.unregisterReceiver(mServiceStartedRecceiver);
        } catch (Exception e) {
        }
    }


    public LimeSDK setVisibilityListener(@Nullable LimeBeaconsVisibilityListener listener) {
        mVisibilityListener = listener;
        return this;
    }

    /**
     * IncomingHandler calls this for message code 11.
     */
    protected abstract void onBeaconsMonitored(Collection<IBeacon> beacons);

    /**
     * IncomingHandler calls this for message code 10.
     */
    protected abstract void onBeaconsRanged(Collection<IBeacon> beacons);

    public LimeSDK setContentRulesListener(LimeContentRulesListener listener) {
        mContentRulesListener = listener;
        return this;
    }

    public LimeSDK setNotificationDelegate(NotificationDelegate listener) {
        mNotificationDelegate = listener;
        return this;
    }

    public abstract LimeSDK setPriority(@Priority int priority);

    public LimeSDK enableRanging(LimeBeaconsRangeListener listener) {
        // Removing the stored window makes its readers fall back to their default.
        LimePrefs.with(mContext).setRangingSamplingWindow(null);
        enableRangingInternal(listener);
        return this;
    }

    public LimeSDK enableRanging(LimeBeaconsRangeListener listener, long samplingWindow) {
        LimePrefs.with(mContext).setRangingSamplingWindow(samplingWindow);
        enableRangingInternal(listener);
        return this;
    }

    public abstract LimeSDK disableRanging();

    protected abstract void enableRangingInternal(LimeBeaconsRangeListener listener);


    /**
     * Any exception while reading the adapter, a missing manager or adapter, or an adapter that is
     * off all give DISABLED.
     */
    public BluetoothStatus getBluetoothLeStatus() {
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BluetoothStatus.NOT_SUPPORTED;
        }
        try {
            BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                BluetoothAdapter bluetoothAdapter = manager.getAdapter();
                if (bluetoothAdapter != null && (bluetoothAdapter.isEnabled())) {
                    return BluetoothStatus.ENABLED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BluetoothStatus.DISABLED;
    }

    public LimeSDK setEnabled(boolean enabled) {
        // The scan service component always follows the flag. When enabling with auto-start off,
        // the method returns early and leaves the boot and Bluetooth receivers unchanged;
        // disabling turns all three components off.
        Tools.setComponentEnabled(mContext, BeaconScanService.class, enabled);

        if (!enabled) {
            stopScanning();
        }

        if (enabled && !isAutoStartEnabled()) return this;

        Tools.setComponentEnabled(mContext, BluetoothOnOffReceiver.class, enabled);
        Tools.setComponentEnabled(mContext, BootCompletedReceiver.class, enabled);

        return this;
    }

    public boolean isEnabled() {
        // Reflects only the scan service component, not the two receivers.
        return Tools.isComponentEnabled(mContext, BeaconScanService.class);
    }


    public boolean isScanning() {
        return mScanning;
    }

    /**
     * setEnabled reads the stored flag, so it must be written here as well as applied to the
     * components.
     */
    public LimeSDK setAutoStartEnabled(boolean enabled) {
        Tools.setComponentEnabled(mContext, BluetoothOnOffReceiver.class, enabled);
        Tools.setComponentEnabled(mContext, BootCompletedReceiver.class, enabled);
        LimePrefs.with(mContext).setAutoStartEnabled(enabled);
        return this;
    }

    public boolean isAutoStartEnabled() {
        return LimePrefs.with(mContext).isAutoStartEnabled();
    }

    public long getForegroundScanPeriod() {
        // The value saved in LimePrefs wins; the field is only the default. The other three
        // getters work the same way.
        return LimePrefs.with(mContext).getPeriod(LimePrefs.PERIOD_SCAN_F, mForegroundScanPeriod);
    }

    public long getForegroundBetweenScanPeriod() {
        return LimePrefs.with(mContext).getPeriod(LimePrefs.PERIOD_BETWEEN_SCAN_F, mForegroundBetweenScanPeriod);
    }

    public long getBackgroundScanPeriod() {
        return LimePrefs.with(mContext).getPeriod(LimePrefs.PERIOD_SCAN_B, mBackgroundScanPeriod);
    }

    public long getBackgroundBetweenScanPeriod() {
        return LimePrefs.with(mContext).getPeriod(LimePrefs.PERIOD_BETWEEN_SCAN_B, mBackgroundBetweenScanPeriod);
    }

    /**
     * All four fields are written with commit(), after which the period getters return these
     * values.
     */
    protected void commitPeriods() {
        LimePrefs.with(mContext).setPeriod(LimePrefs.PERIOD_BETWEEN_SCAN_B, mBackgroundBetweenScanPeriod);
        LimePrefs.with(mContext).setPeriod(LimePrefs.PERIOD_SCAN_B, mBackgroundScanPeriod);
        LimePrefs.with(mContext).setPeriod(LimePrefs.PERIOD_BETWEEN_SCAN_F, mForegroundBetweenScanPeriod);
        LimePrefs.with(mContext).setPeriod(LimePrefs.PERIOD_SCAN_F, mForegroundScanPeriod);
    }

    /**
     * Only the fields change here. The getters keep returning values saved earlier until
     * commitPeriods runs again.
     */
    public LimeSDK setPeriodsFor(@Priority int mode, long scanPeriod, long betweenScanPeriod) {
        if (mode == PRIORITY_BACKGROUND) {
            mBackgroundScanPeriod = scanPeriod;
            mBackgroundBetweenScanPeriod = betweenScanPeriod;
        } else {
            mForegroundScanPeriod = scanPeriod;
            mForegroundBetweenScanPeriod = betweenScanPeriod;
        }
        // When the changed mode is the active one and a bind was accepted, startScanning registers
        // for the broadcast again; it can throw IllegalStateException if the API key has been
        // cleared.
        if (mPriority == mode) {
            if (mScanning) {
                startScanning();
            }
        }
        return this;
    }

    // API for analytics events
    public void track(LimeAnalyticsEvent event) {
        mAnalyticsManager.track(event);
    }

    public abstract Collection<IBeacon> getVisibleBeacons();

    /**
     * An empty hook that subclasses may override.
     */
    public void onRulesChanged(Collection<LimeRule> visibleRules) {
    }

    public abstract Collection<LimeRule> getVisibleRules();

    /**
     * An empty hook that subclasses may override.
     */
    public void onNotification(LimeRule rule) {
    }



    private void onServiceStarted() {
        if (!mBound) {
            // Flags 0 omit BIND_AUTO_CREATE, so the binding connects only to a service that is
            // already running, as the started broadcast indicates.
            mScanning = mContext.bindService(new Intent(mContext, BeaconScanService.class), mConnection, 0);
        }
    }

    /**
     * The annotation is kept in class files but not at runtime; it marks int parameters and fields
     * that carry a priority.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Priority {
    }

    /**
     * Handles messages sent back by the scan service.
     */
    private static class IncomingHandler extends Handler {

        private LimeSDK mSdk;

        IncomingHandler(LimeSDK sdk) {
            mSdk = sdk;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.v(TAG, "handleMessage " + msg);

            //use the class loader of the app package so that nested parcelable classes
            //in the incoming bundle can be unparcelled (otherwise ClassNotFoundException)
            try {
                Context c = mSdk.mContext.createPackageContext(mSdk.mContext.getPackageName(),
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                // If the package context cannot be created, the error is printed and the bundle is
                // read with its default class loader.
                msg.getData().setClassLoader(c.getClassLoader());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            // Codes other than 10 and 11 go to Handler's default handleMessage, which does
            // nothing.
            switch (msg.what) {
                case 10: {
                    // The list is null if the bundle has no "data" entry, and it is passed on
                    // unchanged.
                    ArrayList<IBeacon> list = msg.getData().getParcelableArrayList("data");
                    mSdk.onBeaconsRanged(list);
                    break;
                }
                case 11: {
                    ArrayList<IBeacon> list = msg.getData().getParcelableArrayList("data");
                    mSdk.onBeaconsMonitored(list);
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * The possible results of getBluetoothLeStatus.
     */
    public static enum BluetoothStatus {
        ENABLED,
        DISABLED,
        NOT_SUPPORTED
    }

}
