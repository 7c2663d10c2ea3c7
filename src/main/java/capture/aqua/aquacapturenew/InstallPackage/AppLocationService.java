/*
 * Returns the last fix that a given location provider has cached, without asking for new updates.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last position a location provider knows, or null.
 */
public class AppLocationService {
    private final LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation(String provider) {
        try {
            // The result is null when the provider is off, when no fix is cached, or, as the catch
            // below shows, when location permission is missing.
            return locationManager.isProviderEnabled(provider) ? locationManager.getLastKnownLocation(provider) : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
