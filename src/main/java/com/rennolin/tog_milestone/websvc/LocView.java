/*
 * Started (unbound) service that listens to the GPS and network location providers, as far as
 * permissions allow. Each fix is written into SessionManager's static latitude, longitude and
 * time. Each provider reports at most every ten seconds with no distance limit, and whichever
 * reports last overwrites the values. Registrations end in onDestroy.
 */
package com.rennolin.tog_milestone.websvc;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the latest position in SessionManager, where LocGet, the arrival buttons and the stop
 * location update read it.
 */
public class LocView extends Service implements LocationListener {

    /**
     * In milliseconds: 10000 is ten seconds.
     */
    private static final long LOCATION_MIN_TIME = 10000;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // A fine grant also covers the network provider, so coarse is true whenever fine is.
        boolean coarse = fine || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // A provider is registered only if it exists on the device; with neither grant nothing
        // registers and the SessionManager values keep whatever they held before.
        if (fine && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            // A minimum distance of 0 means only time limits updates; they arrive on this thread's
            // looper, the main thread in onCreate.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_MIN_TIME, 0, this);
        }
        if (coarse && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_MIN_TIME, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored as text; for example, 13.75 becomes "13.75".
        SessionManager.setLat(String.valueOf(location.getLatitude()));
        SessionManager.setLng(String.valueOf(location.getLongitude()));
        // Uses the fix's own time, not its arrival time, in the device time zone; Locale.US keeps
        // the digits ASCII whatever the app language.
        SessionManager.setGpsDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every provider registration made for this listener.
        locationManager.removeUpdates(this);
    }
}
