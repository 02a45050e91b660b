package testkotlin.app.rookie.com.arah_kiblat_android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;
import java.util.Locale;

/**
 * The device's part under Robolectric, for Start and the tests: the location permission is granted,
 * GPS has a fix at the place or is off when lat is null, the network provider is off, and there is
 * an orientation sensor when asked.
 */
class Device {
    /**
     * Fine, then coarse, the same order as the activities request them.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    Device(Double lat, Double lon, boolean hasOrientationSensor) {
        // Granted here, so a test that wants a denial must deny after constructing the Device.
        shadowOf(app).grantPermissions(PERMISSIONS);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Network is off, so the only fix GpsHelper can find is the GPS one.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, lat != null);
        if (lat != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lon);
            // Becomes the last known GPS location that GpsHelper reads.
            shadowOf(locationManager).simulateLocation(location);
        }
        if (hasOrientationSensor) {
            // Without this, the app sees no orientation sensor.
            shadowOf(sensorManager).addSensor(orientation);
        }
    }

    /** Makes every Geocoder that the app creates answer with this place. */
    static void place(String locality, String subAdminArea, String adminArea) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(locality);
        address.setSubAdminArea(subAdminArea);
        address.setAdminArea(adminArea);
        // Static, so it holds for every Geocoder until the next place() call or until a test
        // replaces it.
        GeocoderShadow.addresses = Collections.singletonList(address);
    }

    /** An orientation reading with this azimuth. */
    void turn(float azimuth) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{azimuth, 0, 0}).build());
        // Runs what the listeners posted, so views and the camera are up to date when turn
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
