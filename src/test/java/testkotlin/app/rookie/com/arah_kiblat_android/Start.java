/*
 * Runs the app once as a JUnit test set up by system properties: Device prepares location and
 * sensor, Device.place overrides the geocoder's answer, and the launcher activity, or the one
 * named, is started. Each activity that the running one starts next is started in turn, until none
 * follows or an intent without a component comes up. On the last activity it can open the map page
 * and send one orientation reading. It then prints what shows and saves the drawn screen as a PNG.
 */
package testkotlin.app.rookie.com.arah_kiblat_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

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
        String lat = System.getProperty("lat");
        String azimuth = System.getProperty("azimuth");
        // lon is read only when lat is set, and an orientation sensor exists only when an azimuth
        // is given.
        Device device = new Device(lat == null ? null : Double.valueOf(lat),
                lat == null ? null : Double.valueOf(System.getProperty("lon")), azimuth != null);
        Application app = device.app;

        String place = System.getProperty("place");
        if (place != null) {
            // The place needs three comma-separated parts; with fewer, parts[2] throws.
            String[] parts = place.split(",");
            Device.place(parts[0], parts[1], parts[2]);
        }

        String name = System.getProperty("activity");
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + name);
        Activity activity = null;
        // Starts each activity that the app asks for next, waiting up to 4 s for it.
        while (intent != null && intent.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + activity.getClass().getSimpleName());
            // Cleared so the loop stops unless the new activity starts another within 4 s.
            intent = null;
            // Real time passes between polls, so threads and timers outside the looper can run,
            // and the idle runs what they post.
            for (long end = System.currentTimeMillis() + 4000; intent == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
            // An intent with no component, such as one naming only an action, ends the loop and is
            // printed by its action.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("asks for " + intent.getAction());
            }
        }

        if ("map".equals(System.getProperty("page"))) {
            ((ViewPager) activity.findViewById(R.id.vPager)).setCurrentItem(1, false);
        }
        if (azimuth != null) {
            device.turn(Float.parseFloat(azimuth));
        }
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        print(screen);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an alert dialog that is still showing is printed.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (activity.isFinishing()) {
            System.out.println(activity.getClass().getSimpleName() + " is finishing");
        }

        // createBitmap throws when the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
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
        // A view that does not appear on the screen is skipped together with its children.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view.getAnimation() != null) {
            // Moving the start back by one duration makes time 0 the animation's end: with 200 ms,
            // the start becomes -200.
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
