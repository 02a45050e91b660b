/*
 * Reads the location as soon as both location permissions are held, either at creation or when the
 * grant comes back through onRequestPermissionsResult; both routes call getLocation. getLocation
 * takes the stored fix from a GpsHelper, or shows its settings dialog and stops when neither
 * provider is enabled. With a fix it works out bearing and distance once and turns all four values
 * into strings. Only then does it give the ViewPager an adapter, so before that the pager has no
 * pages. Both pages receive the same four strings.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.tes;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import testkotlin.app.rookie.com.arah_kiblat_android.R;
import testkotlin.app.rookie.com.arah_kiblat_android.feature.compass.CompassFragment;
import testkotlin.app.rookie.com.arah_kiblat_android.feature.map.MapFragment;
import testkotlin.app.rookie.com.arah_kiblat_android.helper.GpsHelper;

/**
 * Hosts the compass page and the map page in a ViewPager. Once the location permission is granted,
 * it reads the position, computes the qibla bearing and the distance to the Kaaba, and hands them
 * to both pages as strings.
 */
public class CompassActivity extends FragmentActivity {

    private static final int PERMISSIONS_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request gives no results.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    private void getLocation() {
        GpsHelper gps = new GpsHelper(this, this);

        if (!gps.canGetLocation()) {
            // Returning here leaves the pager without an adapter, so no page appears behind the
            // dialog.
            gps.showSettingsAlert();
            return;
        }

        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        final String lat = String.valueOf(latitude);
        final String lon = String.valueOf(longitude);

        // results[0] is the distance in metres and results[1] the initial bearing from true north,
        // from -180 to 180.
        float[] results = new float[2];
        Location.distanceBetween(latitude, longitude, 21.422487, 39.826206, results);
        // Adding 360 and taking the remainder maps -180..180 to 0..360: -65 becomes 295, while 120
        // gives 480 % 360 = 120.
        final String fromNorth = String.valueOf((results[1] + 360) % 360);
        // Metres to whole kilometres, rounded: 7,912,400 m becomes 7912.
        final String distance = String.valueOf(Math.round(results[0] / 1000));

        ViewPager vPager = findViewById(R.id.vPager);
        vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the compass page; any other position, which getCount limits to 1,
                // is the map.
                if (position == 0) {
                    return CompassFragment.newInstance(lat, lon, fromNorth, distance);
                }
                return MapFragment.newInstance(lat, lon, fromNorth, distance);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context sends this activity's view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
