package testkotlin.app.rookie.com.arah_kiblat_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import testkotlin.app.rookie.com.arah_kiblat_android.feature.map.MapFragment;
import testkotlin.app.rookie.com.arah_kiblat_android.feature.old.MainActivity;
import testkotlin.app.rookie.com.arah_kiblat_android.feature.old.SplashActivity;
import testkotlin.app.rookie.com.arah_kiblat_android.feature.tes.CompassActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class AppTest {
    private static final String JAKARTA = "Jakarta, Jakarta Pusat, DKI Jakarta";
    /** Jakarta's qibla is 295° from true north, about 7,900 km away. */
    private static final String HEADING = "Arah kiblat 295° \nJarak dari mekkah 79\\d\\d KM";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void geocoder() {
        Device.place("Jakarta", "Jakarta Pusat", "DKI Jakarta");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The angle that a view's rotation ends at. */
    private static float rotation(Activity activity, int id) throws Exception {
        Field toDegrees = RotateAnimation.class.getDeclaredField("mToDegrees");
        toDegrees.setAccessible(true);
        return toDegrees.getFloat(activity.findViewById(id).getAnimation());
    }

    @Test
    public void splashShowsVersionThenOpensCompassActivity() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Version 1.1.8", text(splash, R.id.tvVersionName));
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CompassActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void compassPageShowsQiblaOnceLocationIsAllowed() throws Exception {
        Device device = new Device(-6.2, 106.8, true);
        shadowOf(app).denyPermissions(Device.PERMISSIONS);
        CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
        assertNull(activity.findViewById(R.id.tvHeading));

        shadowOf(app).grantPermissions(Device.PERMISSIONS);
        activity.onRequestPermissionsResult(1, Device.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        device.turn(10);

        assertTrue(text(activity, R.id.tvHeading), text(activity, R.id.tvHeading).matches(HEADING));
        assertEquals(JAKARTA, text(activity, R.id.tvLoc));
        assertEquals(-10, rotation(activity, R.id.ivCompass), 0);
        // The needle points at the qibla from the device's heading, corrected by the small declination.
        assertEquals(295 - 10, rotation(activity, R.id.needle), 1.5);
    }

    @Test
    public void mapPageDrawsLineToKaabaAndFollowsDevice() {
        Device device = new Device(-6.2, 106.8, true);
        CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
        MapFragment page = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);

        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        assertEquals(21.422487, line.get(0).latitude, 0);
        assertEquals(-6.2, line.get(1).latitude, 0);
        List<MarkerOptions> markers = map[0].getMarkers();
        assertEquals(2, markers.size());
        assertEquals(106.8, markers.get(0).getPosition().longitude, 0);
        assertEquals(R.drawable.ic_kabah, markers.get(1).getIcon().getResourceId());

        device.turn(10);
        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(39.826206, camera.target.longitude, 0);
        assertEquals(18, camera.zoom, 0);
        assertEquals(65.5, camera.tilt, 0);
        assertEquals(295 - 10, camera.bearing, 1.5);

        activity.findViewById(R.id.ibNorth).performClick();
        assertEquals("North", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffAsksToOpenLocationSettings() {
        new Device(null, null, true);
        CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fixAtZeroToastsNoLocation() {
        new Device(0.0, 0.0, true);
        Robolectric.setupActivity(CompassActivity.class);
        assertEquals("Tidak ada data lokasi, hidupkan GPS anda", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceWithoutOrientationSensorToastsAndCloses() throws Exception {
        new Device(-6.2, 106.8, false);
        CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
        assertEquals("Maaf, perangkat anda tidak mendukung fitur ini", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Thread.sleep(3000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldCompassScreenShowsQiblaAndClosesOnSecondBack() {
        Device device = new Device(-6.2, 106.8, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        device.turn(10);
        assertTrue(text(activity, R.id.tvHeading), text(activity, R.id.tvHeading).matches(HEADING));
        assertEquals(JAKARTA, text(activity, R.id.tvLoc));

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_twice_to_exit), ShadowToast.getTextOfLatestToast());
        // A second press more than 2 s later counts as a first one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPermissionRequestToastsWithoutCrash() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onRequestPermissionsResult(1, Device.PERMISSIONS, new int[0]);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
