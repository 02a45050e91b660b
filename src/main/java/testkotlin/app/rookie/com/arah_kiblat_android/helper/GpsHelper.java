/*
 * Collects one stored fix when the helper is built: it takes the last known location of the GPS
 * and network providers and keeps the one with the later time, and it requests no new updates.
 * canGetLocation checks the providers again at call time, so it can be true while the getters
 * still give 0.0 because neither provider had a stored fix. showSettingsAlert is the way out when
 * both providers are off, offering the system location settings.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's position from the GPS or the network provider. The callers hold the location
 * permission, and read 0.0 as "no location".
 */
public class GpsHelper {

    private LocationManager locationManager;
    private Activity activity;
    /** The newest fix of the enabled providers, or null when there is none. */
    private Location location;

    public GpsHelper(Context context, Activity activity) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.activity = activity;
        // GPS is tried first, then the network provider; a disabled provider is not asked.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                Location fix = locationManager.getLastKnownLocation(provider);
                // Only a strictly later time replaces the kept fix, so on equal times the GPS fix
                // stays.
                if (fix != null && (location == null || fix.getTime() > location.getTime())) {
                    location = fix;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle("GPS tidak aktif")
                .setMessage("GPS anda tidak aktif. Buka pengaturan lokasi untuk menghidupkannya?")
                .setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings from the activity passed in; the
                        // helper does not read the location again afterwards.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
