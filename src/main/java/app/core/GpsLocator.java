package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import util.log.Logger;

/**
 * Location updates for the map and weather items. start() listens to the GPS and network
 * providers that are enabled and hands every fix to the callback on the main thread until
 * stop(). Without the location permission it does nothing.
 */
public class GpsLocator implements LocationListener {
    public final String tag = "GpsLocator";

    /** Minimum time between two updates, in milliseconds. */
    public static final long MIN_TIME = 1000L;

    public Activity activity;
    public LocationCallback callback;
    public LocationManager locationManager;
    public boolean started = false;

    public GpsLocator(Activity activity, LocationCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.debug(tag, "start : no location permission");
            return;
        }

        stop();

        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (!locationManager.isProviderEnabled(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider)
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this, Looper.getMainLooper());
            started = true;
        }
        Logger.debug(tag, "start : " + started);
    }

    public void startGps() {
        start();
    }

    public void stop() {
        if (started) {
            locationManager.removeUpdates(this);
            started = false;
        }
    }

    public void stopGps() {
        stop();
    }

    @Override
    public void onLocationChanged(Location location) {
        callback.onLocationReceived(location);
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
}
