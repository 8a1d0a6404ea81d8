/*
 * A single Robolectric test of BackgroundService reacting to Wi-Fi networks. The connect helper
 * sets the connection info on the shadow WifiManager and a connected Wi-Fi network on the shadow
 * ConnectivityManager. The idle helper advances the main looper's clock so delayed checks run. The
 * test expects no dialog without Wi-Fi or on another network, and exactly one dialog naming
 * "Anywhere Net", even after ten more seconds.
 */
package cz.nordevio.adamviewer.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import cz.nordevio.adamviewer.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiWatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void joiningAnywhereNetShowsTheDialogOnce() throws Exception {
        // A network change broadcast arrives while no Wi-Fi info is set up.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        Screen.runService(BackgroundService.class);
        idle(5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());   // no Wi-Fi

        // A different SSID must not produce the dialog.
        connect("Harbour Guest");
        idle(10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        connect("Anywhere Net");
        idle(10);
        // The message must match character for character, with the network name at the end.
        assertEquals("pripojili jste se k siti Anywhere Net",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        idle(10);
        // getShownDialogs counts every dialog shown during the test, so a size of 1 shows the
        // dialog was not shown again while the network stayed the same.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private void connect(String ssid) {
        // WifiInfo has no public constructor, so the shadow factory creates it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Both managers report the connection, so the service sees the network whichever manager
        // it asks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static void idle(int seconds) {
        // idleFor moves the looper's clock forward and runs each task that falls due within it;
        // idle(10) runs anything posted up to 10 s ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
