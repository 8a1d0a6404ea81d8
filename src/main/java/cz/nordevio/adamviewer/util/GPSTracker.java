package cz.nordevio.adamviewer.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Class pro zjištění polohy zařízení z LocationManageru (GPS, jinak síť)
 */
public class GPSTracker {

    private final Context mContext;
    private final LocationManager mLocationManager;

    public GPSTracker(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return true, když je povolené oprávnění k poloze a zapnutá GPS nebo poloha ze sítě
     */
    public boolean canGetLocation() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * @return poslední známá poloha z GPS, jinak ze sítě, null když žádná není
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
