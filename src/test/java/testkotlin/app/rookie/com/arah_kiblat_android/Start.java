package testkotlin.app.rookie.com.arah_kiblat_android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

/**
 * Starts the app on its host, Robolectric, as the device would, and prints what the screen shows:
 * mvn -q test -Dtest=Start [-Dactivity=feature.old.MainActivity] [-Dlat=-6.2 -Dlon=106.8]
 * [-Dazimuth=10] [-Dplace=locality,subAdminArea,adminArea] [-Dpage=map]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GeocoderShadow.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // GPS is on only at a given place; the network provider is off.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String lat = System.getProperty("lat");
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, lat != null);
        if (lat != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(System.getProperty("lon")));
            shadowOf(locationManager).simulateLocation(location);
        }

        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        String azimuth = System.getProperty("azimuth");
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        if (azimuth != null) {
            shadowOf(sensorManager).addSensor(sensor);
        }

        String place = System.getProperty("place");
        if (place != null) {
            String[] parts = place.split(",");
            Address address = new Address(Locale.getDefault());
            address.setLocality(parts[0]);
            address.setSubAdminArea(parts[1]);
            address.setAdminArea(parts[2]);
            GeocoderShadow.addresses = Collections.singletonList(address);
        }

        String name = System.getProperty("activity");
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + name);
        Activity activity = null;
        // Starts each activity that the app asks for next, waiting up to 4 s for it.
        while (intent != null && intent.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + activity.getClass().getSimpleName());
            intent = null;
            for (long end = System.currentTimeMillis() + 4000; intent == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("asks for " + intent.getAction());
            }
        }

        if ("map".equals(System.getProperty("page"))) {
            ((ViewPager) activity.findViewById(R.id.vPager)).setCurrentItem(1, false);
        }
        if (azimuth != null) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[]{Float.parseFloat(azimuth), 0, 0}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        print(screen);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (activity.isFinishing()) {
            System.out.println(activity.getClass().getSimpleName() + " is finishing");
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }

    /**
     * Prints each text that shows on the screen, and ends each rotation, so that the picture shows
     * where it stops: no frame is drawn on the host, so the views' drawing time stays at 0.
     */
    private void print(View view) {
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view.getAnimation() != null) {
            view.getAnimation().setStartTime(-view.getAnimation().getDuration());
        }
        if (view instanceof TextView) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
