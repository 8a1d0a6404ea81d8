/*
 * Robolectric tests of the beacon SDK. A shadow Bluetooth LE adapter and hand-built scan results
 * feed BeaconScanService, and RulesFetchService turns beacon changes into notifications using
 * rules from the test backend. The content activities are then built from the intents those
 * notifications start. The analytics test drives LimeSDK.track against the main looper's clock and
 * counts the held events through the AnalyticsContract content provider. Helpers build
 * advertisement bytes from the IBEACON format and wrap them in ScanResults from one fixed device
 * address.
 */
package eu.sollatix.sdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.ViewGroup;
import android.webkit.WebView;

import cz.nordevio.adamviewer.Backend;
import cz.nordevio.adamviewer.Screen;
import eu.sollatix.sdk.analytics.LimeAnalyticsEvent;
import eu.sollatix.sdk.analytics.LimeAnalyticsSyncService;
import eu.sollatix.sdk.beacon.IBeacon;
import eu.sollatix.sdk.beacon.Region;
import eu.sollatix.sdk.content.LimeBrowserActivity;
import eu.sollatix.sdk.content.LimeContentActivity;
import eu.sollatix.sdk.content.LimeRedirectActivity;
import eu.sollatix.sdk.data.AnalyticsContract;
import eu.sollatix.sdk.service.BeaconScanService;
import eu.sollatix.sdk.service.ConfigFetchService;
import eu.sollatix.sdk.service.RulesFetchService;
import eu.sollatix.sdk.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's wall-clock users are instrumented, so their System.currentTimeMillis follows Robolectric's clock too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"eu.sollatix.sdk.BeaconManager", "eu.sollatix.sdk.ContentManager",
        "eu.sollatix.sdk.analytics.LimeAnalyticsManager"})
public class BeaconTest {

    /** Flags, then Apple's iBeacon data: f7826da6-4fa2-4e98-8024-bc5b71e0893e, major 1, minor (last but one byte), tx -59. */
    static final String IBEACON = "0201061AFF4C000215F7826DA64FA24E988024BC5B71E0893E000100%02XC5";
    // Lower-case form of the beacon id, used to build expected IBeacon values; the region in
    // onlyIBeaconsOfTheRegionsAreMonitored is given in upper case and still matches it.
    static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // statics live as long as the JVM's sandbox; a device starts a new process with them unset
        LimeSDK.instance = null;
        ConfigFetchService.setForceFetch();
        // The process starts only after the statics are reset, so whatever it starts sees them
        // unset.
        Screen.startProcess();
    }

    @Test
    public void aBeaconNearbyShowsItsNotificationAndContent() throws Exception {
        // Minor 1 is what the server is later expected to record as "ibeacon_minor".
        startScanning(1);
        // the found beacon is reported when the scan window closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LimeSDK.DEFAULT_BACKGROUND_SCAN_PERIOD));
        // Once the beacon is reported, the rules fetch decides which notification to post.
        Screen.runService(RulesFetchService.class);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears only after the rules fetch reaches the server, so the test
        // waits for it.
        Backend.waitFor(() -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Welcome to Harbour Café!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Backend.waitFor(() -> Backend.stored("ibeacon").contains("\"ibeacon_minor\":\"1\""));

        // Sending the PendingIntent records an activity start on the application, which is then
        // rebuilt as a real LimeContentActivity.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        LimeContentActivity content = Robolectric.buildActivity(LimeContentActivity.class, opened).setup().get();
        assertEquals("Today at the café", content.getTitle().toString());
        List<String> texts = Screen.texts(content);
        // texts.toString() is the failure message, so a failing run lists what the screen did
        // show.
        assertTrue(texts.toString(), texts.containsAll(List.of("Espresso week", "Every espresso half price", "Today",
                "Cake of the day", "Cheesecake with forest berries.", "See the offer", "Find us", "Opening hours")));
    }

    @Test
    public void onlyIBeaconsOfTheRegionsAreMonitored() throws Exception {
        byte[] appleNotIBeacon = Tools.hexStringToByteArray("0201060AFF4C001005031C0B2F9A");
        byte[] eddystone = Tools.hexStringToByteArray("0201060303AAFE1516AAFE00EE00010203040506070809010203040506");
        // fromScanData returns null for both advertisements, so parsing alone already rejects
        // them.
        assertNull(IBeacon.fromScanData(appleNotIBeacon, -60, null));
        assertNull(IBeacon.fromScanData(eddystone, -60, null));

        BluetoothAdapter adapter = bluetoothOn();
        // The region is given by its id only, in upper case.
        BeaconScanService.startScanning(List.of(new Region("F7826DA6-4FA2-4E98-8024-BC5B71E0893E")), true, app);
        ServiceController<BeaconScanService> scan = Robolectric.buildService(BeaconScanService.class,
                Screen.startedService(BeaconScanService.class)).create().startCommand(0, 1);
        List<IBeacon> monitored = new ArrayList<>();
        Message register = Message.obtain(null, BeaconScanService.MSG_START_MONITORING);
        // This handler collects the beacons the service sends back under EXTRA_DATA; it runs only
        // when the main looper is idled.
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                monitored.addAll(msg.getData().<IBeacon>getParcelableArrayList(BeaconScanService.EXTRA_DATA));
            }
        });
        // The binder from onBind is wrapped in a Messenger, so the registration reaches the
        // service just as it would from a bound client.
        new Messenger(scan.get().onBind(null)).send(register);

        // the platform hands over whatever advertises; the SDK keeps the iBeacons of its regions
        ScanCallback platform = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        byte[] otherRegion = Tools.hexStringToByteArray("0201061AFF4C0002150000000000000000000000000000000100010001C5");
        // Of these four advertisements only iBeacon(5) is an iBeacon of the region, so exactly one
        // beacon with minor 5 may come back.
        for (byte[] advertisement : List.of(appleNotIBeacon, eddystone, otherRegion, iBeacon(5))) {
            platform.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(adapter, advertisement));
        }
        // Idling one scan period closes the window in which the found beacons are reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LimeSDK.DEFAULT_BACKGROUND_SCAN_PERIOD));
        // List equality checks count and order as well as IBeacon.equals, so a duplicate report
        // would fail.
        assertEquals(List.of(new IBeacon(UUID, 1, 5)), monitored);
    }

    @Test
    public void rulesNotifyOnEnterOrExitAndOpenByContentType() throws Exception {
        Backend.start();
        // The key is set before the beacon change, so the rules fetch runs with it.
        LimeSDK.with(app).setAppKey("lime-demo-key");
        // rule 1 notifies on enter, 2 on enter (a redirect), 3 on exit (a web page)
        RulesFetchService.handleBeaconsChanged(List.of(new IBeacon(UUID, 1, 2)),
                List.of(new IBeacon(UUID, 1, 1), new IBeacon(UUID, 1, 3)), List.<IBeacon>of(), app);
        Screen.runService(RulesFetchService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications, ids 2 and 3, with none under 1: minor 2 is in the first list and rule
        // 2 fires on enter, while minors 1 and 3 are in the second list, where only rule 3's exit
        // fires.
        Backend.waitFor(() -> shadowOf(nm).size() == 2);
        assertNull(shadowOf(nm).getNotification(1));

        // The redirect activity is built from the notification's intent; it starts a VIEW intent
        // of its own and finishes.
        shadowOf(nm).getNotification(2).contentIntent.send();
        LimeRedirectActivity redirect = Robolectric.buildActivity(LimeRedirectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // This second started activity is the redirect's VIEW intent, queued behind the redirect
        // activity itself.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/www/offer.html"));
        assertTrue(redirect.isFinishing());

        shadowOf(nm).getNotification(3).contentIntent.send();
        // Rule 3's page opens in LimeBrowserActivity, whose WebView is the first child of the
        // content view.
        LimeBrowserActivity browser = Robolectric.buildActivity(LimeBrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("About us", browser.getTitle().toString());
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/www/about.html"));
    }

    @Test
    public void analyticsAreHeldThenSavedAndKeptUntilTheServerAcceptsThem() throws Exception {
        Backend.start();
        // The server is expected to refuse this key, so the first sync cannot upload.
        LimeSDK sdk = LimeSDK.with(app).setAppKey("not-a-key");
        // this clock starts at boot: let the device be up longer than the 30 s save delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // A random run id tags every event, so they can be counted among events stored by earlier
        // runs.
        String run = java.util.UUID.randomUUID().toString();
        sdk.track(new LimeAnalyticsEvent("beacon_found").addParam(new LimeAnalyticsEvent.Param("uuid", run)));
        // The first event is saved at once because more than 30 s have passed since boot.
        Backend.waitFor(() -> storedEvents() == 1);
        for (int i = 0; i < 20; i++) {
            sdk.track(new LimeAnalyticsEvent("beacon_lost").addParam(new LimeAnalyticsEvent.Param("uuid", run)));
        }
        assertEquals(1, storedEvents());   // the last save was less than 30 s ago: held in memory

        // Passing the 30 s delay again lets the next track save everything held: 1 + 20 + 1 = 22
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        sdk.track(new LimeAnalyticsEvent("beacon_found").addParam(new LimeAnalyticsEvent.Param("uuid", run)));
        ServiceController<LimeAnalyticsSyncService> refused = Screen.runService(LimeAnalyticsSyncService.class);
        // After the refusal the sync service stops itself and the 22 rows must stay.
        Backend.waitFor(() -> shadowOf(refused.get()).isStoppedBySelf());
        assertEquals(22, storedEvents());

        sdk.setAppKey("lime-demo-key");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // With a valid key one more tracked event makes 23, which the sync uploads and then
        // deletes locally.
        sdk.track(new LimeAnalyticsEvent("beacon_lost").addParam(new LimeAnalyticsEvent.Param("uuid", run)));
        Screen.runService(LimeAnalyticsSyncService.class);
        Backend.waitFor(() -> storedEvents() == 0);
        String uploaded = Backend.stored("analytics");
        // split with limit -1 keeps empty trailing pieces, so n occurrences of run give n + 1
        // pieces; 23 events give 24.
        assertEquals(23, uploaded.split(run, -1).length - 1);
        assertTrue(uploaded.contains(LimePrefs.with(app).getDeviceId()));
    }

    private int storedEvents() {
        // Each row of the provider is one event not yet accepted; try-with-resources closes the
        // cursor after counting.
        try (Cursor c = app.getContentResolver().query(AnalyticsContract.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Bluetooth on with an iBeacon in range, the app started, its SDK's regions fetched and the scan running. */
    private void startScanning(int minor) throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        // The result is queued on the shadow scanner before scanning starts, so the first scan
        // finds the beacon.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result(adapter, iBeacon(minor)));
        Screen.launch(null);
        // The config fetch is expected to start BeaconScanService, whose intent
        // Screen.startedService reads next.
        Screen.runService(ConfigFetchService.class);
        ServiceController<BeaconScanService> scan = Robolectric.buildService(BeaconScanService.class,
                Screen.startedService(BeaconScanService.class));
        // the SDK binds (flags 0) to the running service when it broadcasts its start
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconScanService.class),
                scan.get().onBind(null));
        // The binder is registered before create and startCommand, so the SDK's bind on start
        // reaches this same service.
        scan.create().startCommand(0, 1);
    }

    private BluetoothAdapter bluetoothOn() {
        // Both the LE feature and an enabled adapter are set before any scan is requested.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    private static byte[] iBeacon(int minor) {
        // %02X gives two hex digits, so minor 5 becomes 05 and the string keeps an even length;
        // minors above 255 would add digits.
        return Tools.hexStringToByteArray(String.format(IBEACON, minor));
    }

    private static ScanResult result(BluetoothAdapter adapter, byte[] advertisement) {
        // Every result comes from one fixed device address with rssi -60 and timestamp 0;
        // parseFromBytes reads the raw advertisement.
        return new ScanResult(adapter.getRemoteDevice("C0:FF:EE:00:00:01"), ScanRecord.parseFromBytes(advertisement), -60, 0);
    }
}
