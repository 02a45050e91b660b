/*
 * Robolectric tests that drive the app's activities end to end: the splash screen,
 * CompassActivity's compass and map pages, the location-off and zero-fix cases, a device without
 * an orientation sensor, and the older MainActivity. Each test builds a Device for permissions,
 * providers and sensor, while GeocoderShadow answers geocoding with the place that setUp puts in.
 * setUp also installs a handler that records any uncaught exception, and noThreadCrashed fails the
 * test if one was recorded, so errors on background threads count too.
 */
package testkotlin.app.rookie.com.arah_kiblat_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

/**
 * Installs GeocoderShadow, so every Geocoder here answers from GeocoderShadow.addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class AppTest {
    /**
     * What tvLoc shows for the place set in setUp: locality, sub-admin area and admin area joined
     * by commas.
     */
    private static final String JAKARTA = "Jakarta, Jakarta Pusat, DKI Jakarta";
    /** Jakarta's qibla is 295° from true north, about 7,900 km away. */
    private static final String HEADING = "Arah kiblat 295° \nJarak dari mekkah 79\\d\\d KM";

    private final Application app = RuntimeEnvironment.getApplication();
    private volatile Throwable crash;

    @Before
    public void setUp() {
        Device.place("Jakarta", "Jakarta Pusat", "DKI Jakarta");
        // Cleared so that geocoded waits for this test's geocoding, not one left over from an
        // earlier test.
        GeocoderShadow.caller = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    /** An exception on one of the app's threads would end the app on a device. */
    @After
    public void noThreadCrashed() {
        // The handler is removed before the assertion, so a failing test does not leave it
        // installed for the next one.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash);
    }

    /** Waits for the geocoder, which must not hold up the main thread. */
    private static void geocoded() throws InterruptedException {
        // Polls every 10 ms; if the app never geocodes, this loop does not end.
        while (GeocoderShadow.caller == null) {
            Thread.sleep(10);
        }
        // Proves the lookup ran off the main thread; join then waits for that thread to finish
        // before the test reads the screen.
        assertNotSame(Looper.getMainLooper().getThread(), GeocoderShadow.caller);
        GeocoderShadow.caller.join();
    }

    /**
     * Where the needle points in Jakarta: the qibla's bearing less the true heading, which is the
     * azimuth plus the declination.
     */
    private static float needle(float azimuth) {
        float[] results = new float[2];
        Location.distanceBetween(-6.2, 106.8, 21.422487, 39.826206, results);
        // The bearing from Jakarta is about -65° (295° in HEADING), so results[1] + 360 is about
        // 295; with azimuth 10 the needle sits near 285° less the declination, taken at sea level
        // and the current time.
        return results[1] + 360 - (azimuth + new GeomagneticField(-6.2f, 106.8f, 0, System.currentTimeMillis()).getDeclination());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The angle that a view's rotation ends at. */
    private static float rotation(Activity activity, int id) throws Exception {
        // RotateAnimation has no getter for its end angle, so the private field is read by
        // reflection; a view without an animation makes getFloat throw.
        Field toDegrees = RotateAnimation.class.getDeclaredField("mToDegrees");
        toDegrees.setAccessible(true);
        return toDegrees.getFloat(activity.findViewById(id).getAnimation());
    }

    @Test
    public void splashShowsVersionThenOpensCompassActivity() throws Exception {
        // A splash that the user leaves at once opens nothing.
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Version 1.1.8", text(splash, R.id.tvVersionName));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Waits up to 60 × 100 ms = 6 s of real time for the splash to finish itself.
        for (int i = 0; i < 60 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one start: the splash destroyed at once opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void compassPageShowsQiblaOnceLocationIsAllowed() throws Exception {
        Device device = new Device(-6.2, 106.8, true);
        // Denied first, so onCreate asks for them and the pager gets no adapter, which is why
        // tvHeading is not found yet.
        shadowOf(app).denyPermissions(Device.PERMISSIONS);
        CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
        assertNull(activity.findViewById(R.id.tvHeading));

        shadowOf(app).grantPermissions(Device.PERMISSIONS);
        // Request code 1 is CompassActivity's PERMISSIONS_REQUEST; the results say both were
        // granted.
        activity.onRequestPermissionsResult(1, Device.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        geocoded();
        device.turn(10);

        assertTrue(text(activity, R.id.tvHeading), text(activity, R.id.tvHeading).matches(HEADING));
        assertEquals(JAKARTA, text(activity, R.id.tvLoc));
        // The dial turns by minus the azimuth: azimuth 10 gives exactly -10.
        assertEquals(-10, rotation(activity, R.id.ivCompass), 0);
        assertEquals(needle(10), rotation(activity, R.id.needle), 0.01);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void mapPageDrawsLineToKaabaAndFollowsDevice() {
        Device device = new Device(-6.2, 106.8, true);
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
        CompassActivity activity = controller.get();
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, and
        // position 1 is the map page.
        MapFragment page = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);

        // The stub's getMapAsync calls back at once, so map[0] is set here; the line runs from the
        // Kaaba to the device.
        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        assertEquals(21.422487, line.get(0).latitude, 0);
        assertEquals(-6.2, line.get(1).latitude, 0);
        List<MarkerOptions> markers = map[0].getMarkers();
        // The device's marker comes first and the Kaaba's, with its icon, second.
        assertEquals(2, markers.size());
        assertEquals(106.8, markers.get(0).getPosition().longitude, 0);
        assertEquals(R.drawable.ic_kabah, markers.get(1).getIcon().getResourceId());

        device.turn(10);
        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(39.826206, camera.target.longitude, 0);
        assertEquals(18, camera.zoom, 0);
        assertEquals(65.5, camera.tilt, 0);
        // The camera turns with the same bearing as the compass needle.
        assertEquals(needle(10), camera.bearing, 0.01);
        // It goes on following the device when the user comes back to the screen.
        controller.pause().resume();
        device.turn(20);
        assertEquals(needle(20), map[0].getCameraPosition().bearing, 0.01);

        activity.findViewById(R.id.ibNorth).performClick();
        assertEquals("North", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffAsksToOpenLocationSettings() {
        // GPS and network both off, so canGetLocation is false and the settings dialog shows.
        new Device(null, null, true);
        CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog hands button clicks to a main-thread handler, so the looper must run before
        // the start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fixAtZeroToastsNoLocation() throws Exception {
        // A fix at 0,0 is what the app treats as no location.
        new Device(0.0, 0.0, true);
        // The geocoder may answer null where it knows no place.
        GeocoderShadow.addresses = null;
        Robolectric.setupActivity(CompassActivity.class);
        assertEquals("Tidak ada data lokasi, hidupkan GPS anda", ShadowToast.getTextOfLatestToast());
        // Geocoding still runs; with a null answer its thread must not throw, which
        // noThreadCrashed checks.
        geocoded();
    }

    @Test
    public void deviceWithoutOrientationSensorToastsAndCloses() throws Exception {
        new Device(-6.2, 106.8, false);
        // The timer must not fail on a screen that the user has left already.
        Robolectric.buildActivity(CompassActivity.class).setup().destroy();
        CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
        assertEquals("Maaf, perangkat anda tidak mendukung fitur ini", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Thread.sleep(3000);
        // After 3 s of real time the activity has finished itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldCompassScreenShowsQiblaAndClosesOnSecondBack() throws Exception {
        Device device = new Device(-6.2, 106.8, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        geocoded();
        device.turn(10);
        assertTrue(text(activity, R.id.tvHeading), text(activity, R.id.tvHeading).matches(HEADING));
        assertEquals(JAKARTA, text(activity, R.id.tvLoc));
        assertEquals(needle(10), rotation(activity, R.id.needle), 0.01);

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_twice_to_exit), ShadowToast.getTextOfLatestToast());
        // A second press more than 2 s later counts as a first one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second press within the window closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPermissionRequestToastsAndIsNotRepeated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Object request = shadowOf(activity).getLastRequestedPermission();
        // An empty results array is what a cancelled request delivers.
        activity.onRequestPermissionsResult(1, Device.PERMISSIONS, new int[0]);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The request's dialog pauses and resumes the screen, which asks no more.
        controller.pause().resume();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
