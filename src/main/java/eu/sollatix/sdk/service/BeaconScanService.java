/*
 * Runs repeated BLE scan cycles filtered to given regions. Each detected beacon goes to the
 * monitor, the ranger, or both. At every cycle end, the current beacon lists are pushed to each
 * client Messenger that has registered. A start intent carries the regions and a background flag,
 * and each new start reconfigures the scanner's filter, its periods and the monitor expiry. A
 * wake-up alarm that redelivers the latest start intent is rescheduled at each start and each
 * cycle end, so it fires only if no cycle ends within 1.5 cycle lengths.
 */
package eu.sollatix.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import eu.sollatix.sdk.LimePrefs;
import eu.sollatix.sdk.LimeSDK;
import eu.sollatix.sdk.beacon.BeaconsMonitor;
import eu.sollatix.sdk.beacon.BeaconsRanger;
import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.beacon.Region;
import eu.sollatix.sdk.service.scanner.CycledLeScanCallback;
import eu.sollatix.sdk.service.scanner.CycledLeScanner;
import eu.sollatix.sdk.tools.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconScanService extends Service implements CycledLeScanCallback {

    /** Key of the beacon list in the data of messages sent to callbacks */
    public static final String EXTRA_DATA = "data";

    /** Action suffix broadcast when this Service starts */
    public static final String ACTION = ".SERVICE_STARTED";

    /**
     * Codes that clients send to the service's Messenger to switch ranging or monitoring on and
     * off.
     */
    public static final int MSG_START_RANGING = 2;
    public static final int MSG_STOP_RANGING = 3;
    public static final int MSG_START_MONITORING = 4;
    public static final int MSG_STOP_MONITORING = 5;

    /**
     * Codes of the messages sent back to clients at cycle end, each with a beacon list under
     * EXTRA_DATA.
     */
    public static final int MSG_RANGED_BEACONS = 10;
    public static final int MSG_MONITORED_BEACONS = 11;

    private BeaconsRanger mRanger;
    private BeaconsMonitor mMonitor;

    /**
     * Monitoring runs from the start, while ranging stays off until a client sends
     * MSG_START_RANGING.
     */
    private boolean mRangingEnabled = false;
    private boolean mMonitoringEnabled = true;

    private static final String TAG = BeaconScanService.class.getSimpleName();
    private static final String BACKGROUND = "background";
    private static final String REGIONS = "regions";
    private static final String FROM_ALARM = "fromAlarm";

    private CycledLeScanner mScanner;

    /**
     * Clients join by sending any message with replyTo set, and leave only when a send to them
     * throws DeadObjectException. Being a set, it does not hold the same messenger twice.
     */
    private Set<Messenger> mCallbacks;
    /**
     * Null until the first successful start, so cancelling before then does nothing.
     */
    private PendingIntent mWakeUpOperation = null;

    /**
     * Start id of the previous onStartCommand, or -1 before the first one.
     */
    private int mLastStartId = -1;

    /**
     * The regions are copied into an ArrayList, as the Bundle requires. That Bundle and the
     * background flag are read back in onStartCommand under the same keys.
     */
    public static void startScanning(final List<Region> regions, boolean background, Context context) {
        Intent bleServiceIntent = new Intent(context, BeaconScanService.class);
        Bundle data = new Bundle();
        data.putParcelableArrayList(REGIONS, new ArrayList<>(regions));
        bleServiceIntent.putExtra(REGIONS, data);
        bleServiceIntent.putExtra(BACKGROUND, background);

        context.startService(bleServiceIntent);
    }

    public static void stopScanning(final Context context) {
        context.stopService(new Intent(context, BeaconScanService.class));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mCallbacks = new HashSet<>();
        // The service is both the context and the scan callback. onStartCommand checks this for
        // null and shuts the service down in that case.
        mScanner = CycledLeScanner.createScanner(this, this);

        mMonitor = new BeaconsMonitor();
        mRanger = new BeaconsRanger();
    }

    /**
     * The handler is bound to the thread that constructs the service. Clients that bind receive
     * this Messenger's binder.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(this));

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marks the earlier start as finished, so under START_REDELIVER_INTENT only the newest
        // intent would be redelivered. Because a newer start id exists, this call does not stop
        // the service.
        if(mLastStartId != -1)
            stopSelf(mLastStartId);

        mLastStartId = startId;

        LimeSDK sdk = LimeSDK.with(this);

        if(sdk.getBluetoothLeStatus() == LimeSDK.BluetoothStatus.ENABLED && mScanner != null) {
            sendOnStartBroadcast();

            // The alarm replays a copy of this start intent with FROM_ALARM added.
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so the
            // alarm always carries the latest regions and mode.
            Intent alarm = new Intent(intent);
            alarm.putExtra(FROM_ALARM, true);
            mWakeUpOperation = PendingIntent.getService(this, 0, alarm, PendingIntent.FLAG_CANCEL_CURRENT);

            // Get beacon regions from intent
            final List<Region> regions = intent.getBundleExtra(REGIONS).getParcelableArrayList(REGIONS);
            // The flag defaults to false, so an intent without it scans with the foreground
            // periods.
            boolean background = intent.getBooleanExtra(BACKGROUND, false);
            Logger.i(TAG, "Service started " + (intent.hasExtra(FROM_ALARM) ? " from ALARM wakeup " : "") + "with parameters: " + background + ", " + Arrays.toString(regions.toArray()));

            mScanner.setFilter(regions);

            if(background) {
                mScanner.setScanPeriods(
                        sdk.getBackgroundScanPeriod(),
                        sdk.getBackgroundBetweenScanPeriod(), true
                );
                Logger.d(TAG, "Scan periods are " + sdk.getBackgroundScanPeriod() + ", " + sdk.getBackgroundBetweenScanPeriod());
            } else {
                mScanner.setScanPeriods(
                        sdk.getForegroundScanPeriod(),
                        sdk.getForegroundBetweenScanPeriod(), false
                );
                Logger.d(TAG, "Scan periods are " + sdk.getForegroundScanPeriod() + ", " + sdk.getForegroundBetweenScanPeriod());
            }

            // Uses the longer of the two mode cycles. For example, background 10000+60000=70000
            // and foreground 1100+0=1100 give 70000, and the monitor expiry becomes 140000.
            long cycleDuration = Math.max(
                    sdk.getBackgroundScanPeriod() + sdk.getBackgroundBetweenScanPeriod(),
                    sdk.getForegroundScanPeriod() + sdk.getForegroundBetweenScanPeriod()
            );
            mMonitor.setInsideExpiration(cycleDuration * 2);

            mScanner.start();

            setWakeUpAlarm();
        } else {
            Logger.w(TAG, "Bluetooth LE not enabled or supported, shutting down");

            // This stops the service regardless of start id, yet the method still returns
            // START_REDELIVER_INTENT below.
            stopSelf();
        }

        // If the process is killed, the system restarts the service with the last
        // undelivered-as-finished intent.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "Service destroyed");
        mScanner.stop();
        cancelWakeUpAlarm();

        super.onDestroy();
    }

    @Override
    public void onLeScan(IBeacon iBeacon) {
        Logger.v(TAG, "onLeScan " + iBeacon);
        if(mMonitoringEnabled) {
            Logger.v(TAG, "add to monitoring");
            mMonitor.newMeasure(iBeacon);
        }

        if(mRangingEnabled) {
            Logger.v(TAG, "add to ranging");
            mRanger.newMeasure(iBeacon);
        }
    }

    @Override
    public void onCycleEnd() {
        Logger.d(TAG, "onCycleEnd");
        setWakeUpAlarm();

        List<Messenger> failed = new ArrayList<>();
        for(Messenger callback : mCallbacks) {
            Logger.v(TAG, "callback " + callback);
            if(mMonitoringEnabled) {
                Message msg = Message.obtain(null, MSG_MONITORED_BEACONS, 0, 0);
                Bundle data = new Bundle();
                data.putParcelableArrayList(EXTRA_DATA, new ArrayList<IBeacon>(mMonitor.getMonitoredBeacons()));
                msg.setData(data);
                try {
                    callback.send(msg);
                } catch (DeadObjectException e) {
                    failed.add(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if(mRangingEnabled) {
                Message msg = Message.obtain(null, MSG_RANGED_BEACONS, 0, 0);
                Bundle data = new Bundle();
                data.putParcelableArrayList(EXTRA_DATA, new ArrayList<IBeacon>(mRanger.getRanagedBeacons()));
                msg.setData(data);
                try {
                    callback.send(msg);
                } catch (DeadObjectException e) {
                    failed.add(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        for(Messenger remove : failed) {
            mCallbacks.remove(remove);
        }
    }

    /**
     * A static class holding an explicit service reference, so it can reach the service's private
     * fields.
     */
    static class IncomingHandler extends Handler {
        private BeaconScanService mService;

        IncomingHandler(BeaconScanService service) {
            this.mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.v(TAG, "handleMessage " + msg);
            switch (msg.what) {
                case MSG_START_RANGING:
                    // Ranging starts with the sampling window stored in LimePrefs, falling back to
                    // BeaconsRanger's default.
                    mService.mRanger.setSampleExpiration(
                            LimePrefs.with(mService).getRangingSamplingWindow(BeaconsRanger.DEFAULT_SAMPLE_EXPIRATION_MILLIS)
                    );
                    mService.mRangingEnabled = true;
                    break;
                case MSG_STOP_RANGING:
                    mService.mRangingEnabled = false;
                    break;
                case MSG_START_MONITORING:
                    mService.mMonitoringEnabled = true;
                    break;
                case MSG_STOP_MONITORING:
                    mService.mMonitoringEnabled = false;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

            // Registration happens for every message that carries replyTo, whatever its code,
            // including unknown codes passed to super.
            if(msg.replyTo != null) {
                Logger.v(TAG, "replyTo  " + msg.replyTo);
                mService.mCallbacks.add(msg.replyTo);
            }
        }
    }

    /**
     * Schedules the wake-up 1.5 cycles from now in elapsed-realtime milliseconds, waking the
     * device if needed. For example, periods of 10000 and 60000 put it 105000 ms ahead. Any
     * earlier alarm is cancelled first, so only one is pending.
     */
    private void setWakeUpAlarm() {
        double scanCycle = mScanner.getBetweenScanPeriod() + mScanner.getScanPeriod();
        long next = (long)(scanCycle * 1.5);

        cancelWakeUpAlarm();

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + next, mWakeUpOperation);
        Logger.v(TAG, "Scheduling wakeUpAlarm");
    }

    private void cancelWakeUpAlarm() {
        if(mWakeUpOperation != null) {
            Logger.v(TAG, "Cancelling wakeUpAlarm");
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(mWakeUpOperation);
        }
    }

    /**
     * The action is the host package name followed by ".SERVICE_STARTED". It is sent on each start
     * where BLE is enabled.
     */
    private void sendOnStartBroadcast() {
        Intent onStart = new Intent(getPackageName() + ACTION);
        sendBroadcast(onStart);
    }
}
