package app.core;

import android.location.Location;

/**
 * Receives the location fixes of a GpsLocator.
 */
public interface LocationCallback {
    /**
     * Called with each fix the locator reports to this callback.
     */
    void onLocationReceived(Location location);
}
