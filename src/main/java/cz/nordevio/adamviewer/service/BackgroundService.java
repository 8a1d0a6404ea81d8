/*
 * Checks the connected Wi-Fi network every 10 seconds, starting 5 seconds after creation. When the
 * network name contains a fixed string, it shows a system-level alert dialog. The handler loop
 * runs from onCreate until onDestroy removes it, and onStartCommand adds nothing to it.
 * getCurrentSsid is not called from within this class; besides returning the SSID, it logs nearby
 * scan results and configured networks.
 */
package cz.nordevio.adamviewer.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import cz.nordevio.adamviewer.util.LOG;

import java.util.Iterator;
import java.util.List;

public class BackgroundService extends Service {

  AlertDialog dialog;
  Handler jsonHandler = new Handler();
  Runnable jsonRunnable = new Runnable() {
    @Override public void run() {
      // The prefix turns a null name into "curr: null", which cannot match. contains also matches
      // the quoted form that getSSID usually returns.
      String currSSID = "curr: " + getCurrentSsidName(BackgroundService.this);
      if (currSSID.contains("Anywhere Net")) {
        showDialog();
      }

      // Reposted every time, whether or not a dialog was shown, until onDestroy removes the
      // callback.
      jsonHandler.postDelayed(this, 10000);
    }
  };

  @Override public void onCreate() {
    super.onCreate();

    jsonHandler.postDelayed(jsonRunnable, 5000);

    LOG.print(this, "onViewCreated");
  }

  @Override public void onDestroy() {
    jsonHandler.removeCallbacks(jsonRunnable);
    super.onDestroy();
  }

  void showDialog() {
    // The field is set once and never cleared here, so each service instance shows the dialog at
    // most once.
    if (dialog != null) {
      return;
    }

    dialog = new AlertDialog.Builder(this).setTitle("gratuluji")
        .setMessage("pripojili jste se k siti Anywhere Net")
        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setNegativeButton("stormo", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create();
    // A Service has no activity window, so the dialog is shown as a system alert window, which
    // needs the overlay permission.
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    dialog.show();
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  public String getCurrentSsid(Context context) {
    String ssid = null;
    ConnectivityManager connManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    boolean isWiFiConn = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    if (isWiFiConn) {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo connectionInfo = wifiManager.getConnectionInfo();
      // An empty SSID is treated as no network and leaves ssid null.
      if (connectionInfo != null && !connectionInfo.getSSID().equals("")) {
        ssid = connectionInfo.getSSID();
      }

      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      String status = "\n\nWiFi Status: " + wifiInfo.toString();
      String bssid = wifiInfo.getBSSID();
      String macAddress = wifiInfo.getMacAddress();

      String toastText = "";

      List<ScanResult> scanResults = wifiManager.getScanResults();
      //Iterate the list
      int count = 1;
      // Each result adds a block of count, SSID, signal level, BSSID and capabilities, followed by
      // a separator, numbered from 1.
      for (ScanResult result : scanResults) {
        toastText += count
            + ". "
            + result.SSID
            + " : "
            + result.level
            + "\n"
            + result.BSSID
            + "\n"
            + result.capabilities
            + "\n\n=======================\n";

        count += 1;
      }

      LOG.print(this, "from SO: \n" + toastText);

      // The scan text is discarded once logged and replaced by the status line, to which each
      // configured network is appended.
      toastText = status;

      List<WifiConfiguration> wifiConfig = wifiManager.getConfiguredNetworks();
      Iterator it = wifiConfig.iterator();

      while (it.hasNext()) {
        WifiConfiguration temp = (WifiConfiguration) it.next();
        toastText += "\n\n" + temp.toString();
      }

      LOG.print(this, "from marakana: \n" + toastText);
    }

    return ssid;
  }

  public static String getCurrentSsidName(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean isWiFi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    if (isWiFi) {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifiManager.getConnectionInfo();
      // TextUtils.isEmpty rejects both a null and an empty SSID.
      if (info != null && !TextUtils.isEmpty(info.getSSID())) {
        return info.getSSID();
      }
    }

    return null;
  }

  /**
   * Polling starts in onCreate, so start commands only keep the default not-sticky restart
   * behaviour.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    return START_NOT_STICKY;
  }
}
