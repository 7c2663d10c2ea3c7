/*
 * Tracks the phone's position for the install and reading screens. The constructor registers for
 * updates from the GPS and network providers and seeds the position with a cached fix. After that,
 * onLocationChanged overwrites the same field whenever either provider reports. The getters read
 * that field, so callers should check canGetLocation first and call stopUsingGPS when they are
 * done.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device position from the GPS or the network provider: the last known fix when created,
 * then updates until stopUsingGPS.
 */
public class GPSTracker implements LocationListener {
    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first, so its cached fix wins; the network fix is used only when GPS
            // has none or is off.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates come at most once a minute (60000 ms) and only after a move of 10
                    // metres or more.
                    locationManager.requestLocationUpdates(provider, 60000, 10, this);
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without location permission nothing is registered and the position stays unknown.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 stands for an unknown position, so a real fix at 0 looks the same; canGetLocation
        // tells the two apart.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Asks the user to switch the location on, offering the location settings. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("The location is off. Open the settings to switch it on?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings; the tracker does not register again
                        // when the user comes back.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void stopUsingGPS() {
        // Removes this listener from both providers at once, since the same instance was
        // registered with each.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Whichever provider reports last sets the position, so a network fix can replace a more
        // precise GPS fix.
        this.location = location;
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
