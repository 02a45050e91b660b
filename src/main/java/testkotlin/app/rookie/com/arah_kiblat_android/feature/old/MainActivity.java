/*
 * Drives a compass screen that points to the Kaaba. On each resume it checks location permissions,
 * asking at most once. With both granted, getLocation reads a position through GpsHelper, starts a
 * background reverse geocode that fills location, and calls getQibla. getQibla registers the
 * orientation listener, stores the position in userLoc and computes the fixed bearing fromNorth.
 * Each sensor event turns a compass card by the magnetic azimuth and a needle toward the Kaaba
 * relative to the true heading, and refreshes the text. Listening stops in onPause and onDestroy.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.old;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import testkotlin.app.rookie.com.arah_kiblat_android.R;
import testkotlin.app.rookie.com.arah_kiblat_android.helper.GpsHelper;
import testkotlin.app.rookie.com.arah_kiblat_android.helper.VersionHelper;

public class MainActivity extends Activity implements SensorEventListener {

    private static final int PERMISSIONS_REQUEST = 1;

    public ImageView ivCompass, arrow;
    private SensorManager mSensorManager;
    private Sensor sensor;
    /**
     * These are the angles the compass card and the needle last came to rest at. They are kept so
     * that each new rotation starts where the previous one ended.
     */
    private float currentDegree = 0f, currentDegreeNeedle = 0f;
    private TextView tvLoc, tvHeading;
    private Location userLoc = new Location("Service Provider");
    /**
     * The geocoder thread writes this field and onSensorChanged reads it on the main thread;
     * volatile makes the new value visible there.
     */
    private volatile String location = "";
    /**
     * The qibla bearing in degrees clockwise from true north, from 0 to 360, set by getQibla and
     * shown as text.
     */
    private float fromNorth = 0;
    private boolean backButtonHasBeenClickedOnce = false;
    private boolean permissionRequested = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);

        // Colouring the status bar needs API 21, and setStatusBarColor repeats the check itself.
        if (VersionHelper.sdk() >= Build.VERSION_CODES.LOLLIPOP)
            init21();

        ivCompass = findViewById(R.id.ivCompass);
        arrow = findViewById(R.id.needle);
        tvHeading = findViewById(R.id.tvHeading);
        tvLoc = findViewById(R.id.tvLoc);
    }

    @Override
    public void onBackPressed() {
        closeWhenBackPressedTwice();
    }

    public void init21(){
        int colorAccent = getResources().getColor(R.color.colorAccent);
        setStatusBarColor(getWindow(), colorAccent);
    }

    public void setStatusBarColor(Window window, int color) {
        if (VersionHelper.sdk() >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * The sensor is looked up and the listener registered on every call, before the position
     * check. So the compass card still turns when there is no position.
     */
    private void getQibla(double lat, double lon) {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

            // A latitude or a longitude of exactly 0.0 counts as no position. In that case userLoc
            // is not set and a long toast is shown instead.
            if (lat != 0.0 && lon != 0.0) {
                // userLoc takes the degree values before lat and lon are reused below for radians.
                userLoc.setLongitude(lon);
                userLoc.setLatitude(lat);

                double kaabaLat = Math.toRadians(21.422487);

                lat = Math.toRadians(lat);
                // lon now holds the longitude difference to the Kaaba in radians, positive to the
                // east.
                lon = Math.toRadians(39.826206 - lon);

                // initial great-circle bearing towards the Kaaba
                double y = Math.sin(lon)*Math.cos(kaabaLat);
                double x = Math.cos(lat)*Math.sin(kaabaLat) - Math.sin(lat)*Math.cos(kaabaLat)*Math.cos(lon);
                // atan2 returns -180..180; adding 360 and taking the remainder maps that to
                // 0..360, so -90 becomes 270. For a user due south of the Kaaba on its meridian,
                // the difference is zero, y is 0 and x is positive, which gives 0, due north.
                fromNorth = (float) ((Math.toDegrees(Math.atan2(y,x)) + 360 ) % 360);
            } else {

                Toast.makeText(getApplicationContext(), "Tidak ada data lokasi, hidupkan GPS anda", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Maaf, perangkat anda tidak mendukung fitur ini", Toast.LENGTH_LONG).show();
            // Without an orientation sensor, the activity closes itself 2.5 seconds after the
            // toast, from a Timer thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            }, 2500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // to stop the listener and save battery
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // to stop the listener and save battery
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        try {
            if (requestCode == PERMISSIONS_REQUEST) {
                // Only the first result, for fine location, decides. An empty result array throws
                // here; the exception is caught below and its message is shown as a toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage() + "",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void getLocation() {
        GpsHelper gps = new GpsHelper(this, this);

        // If GpsHelper reports no position, its settings alert is shown and getQibla is not
        // called, so no sensor listener is registered.
        if (gps.canGetLocation()) {
            final double latitude = gps.getLatitude();
            final double longitude = gps.getLongitude();

            // The geocoder may wait on the network, so it runs off the main thread; onSensorChanged
            // shows the place once it is known.
            final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
                        // Only the first geocoder result is used. No result, null or an empty list,
                        // throws an exception that is caught, and location keeps its previous
                        // value.
                        location = list.get(0).getLocality() + ", " + list.get(0).getSubAdminArea() + ", " + list.get(0).getAdminArea();
                    }catch (IOException e){
                        e.printStackTrace();
                    }catch (IndexOutOfBoundsException | NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }).start();

            // getQibla runs at once and does not wait for the geocoder thread.
            getQibla(latitude, longitude);
        } else {
            gps.showSettingsAlert();
        }
    }

    private void askPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Both permissions must already be granted to go straight to getLocation. Otherwise the
        // answer to the request arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else if (!permissionRequested) {
            // Asked once: the request's dialog pauses and resumes the activity, and a denial stays.
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from settings or from the permission dialog
        // tries again to get the position.
        askPermission();

    }

    /**
     * Returns the distance from myLoc to userLoc in whole kilometres. distanceBetween writes
     * metres into distanceTo[0]; dividing by 1000 and rounding turns 1499 m into 1 and 1500 m into
     * 2.
     */
    private int getDistance(Location myLoc){
        int distance = 0;

        float distanceTo[] = new float[2];
        if (location != null) {
            Location.distanceBetween(myLoc.getLatitude(),
                    myLoc.getLongitude(),
                    userLoc.getLatitude(),
                    userLoc.getLongitude(),
                    distanceTo);

            distance = Math.round(distanceTo[0] / 1000);
        }
        return distance;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float azimuth = Math.round(event.values[0]);
        // Both copies are rounded to whole degrees, and only heading is corrected below.
        float heading = Math.round(event.values[0]);

        Location destinationLoc = new Location("Service Provider");
        destinationLoc.setLatitude(21.422487);
        destinationLoc.setLongitude(39.826206);
        // bearingTo returns -180..180 degrees east of true north, and the step below moves -60 to
        // 300.
        float bearTo = userLoc.bearingTo(destinationLoc);

        if (bearTo < 0) {
            bearTo = bearTo + 360;
        }

        GeomagneticField geomagneticField = new GeomagneticField(
                Double.valueOf(userLoc.getLatitude()).floatValue(),
                Double.valueOf(userLoc.getLongitude()).floatValue(),
                Double.valueOf(userLoc.getAltitude()).floatValue(),
                System.currentTimeMillis()
        );

        // The declination is added to heading only, making it the true heading. azimuth stays
        // magnetic and drives the compass card.
        heading += geomagneticField.getDeclination();

        // This is the needle angle relative to the device's true heading. A bearing of 295 with a
        // heading of 290 gives 5, almost straight ahead. A bearing of 10 with a heading of 350
        // gives -340, which becomes 20.
        float direction = bearTo - heading;

        if (direction < 0) {
            direction = direction + 360;
        }

        tvLoc.setText("" + location);
        // getDistance gets the Kaaba location and measures to userLoc, so the figure is the user's
        // distance from the Kaaba. The cast cuts fromNorth to whole degrees.
        tvHeading.setText("Arah kiblat " + (int) fromNorth + "\u00B0 \nJarak dari mekkah " + getDistance(destinationLoc) + " KM");


        // The needle turns from its last angle to direction around its own centre over 210 ms, and
        // fillAfter keeps it at the end angle.
        RotateAnimation raNeedle = new RotateAnimation(currentDegreeNeedle, direction, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        raNeedle.setDuration(210);

        raNeedle.setFillAfter(true);
        arrow.startAnimation(raNeedle);
        currentDegreeNeedle = direction;

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(currentDegree, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(210);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        ivCompass.startAnimation(ra);
        // Stored negated, to match the rotation just started.
        currentDegree = -azimuth;

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    protected void closeWhenBackPressedTwice() {
        // A second press while the flag is still set closes the activity.
        if (backButtonHasBeenClickedOnce) {
            finish();
            return;
        }

        backButtonHasBeenClickedOnce = true;
        Toast.makeText(this, getString(R.string.press_back_twice_to_exit), Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there two seconds later; a
        // press after that starts the count over.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backButtonHasBeenClickedOnce = false;
            }
        }, 2000);
    }

    /**
     * Does the same work as getLocation in the background: it geocodes synchronously inside
     * doInBackground, calls getQibla, and returns "yes" or "no" to onPostExecute.
     */
    private class getCategoryTask extends AsyncTask<String, Void, String> {

        public getCategoryTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String asyncRet = "no";

            try {

                        GpsHelper gps = new GpsHelper(MainActivity.this, MainActivity.this);

                        if (gps.canGetLocation()) {
                            double latitude = gps.getLatitude();
                            double longitude = gps.getLongitude();

                            Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());

                            try{
                                List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
                                String nameLoc = list.get(0).getLocality();
                                String region = list.get(0).getSubAdminArea();
                                String province = list.get(0).getAdminArea();
                                location = nameLoc + ", " + region + ", " + province;
                            }catch (IOException e){
                                e.printStackTrace();
                            }catch (IndexOutOfBoundsException | NullPointerException e){
                                e.printStackTrace();
                            }

                            getQibla(latitude, longitude);
                            // "yes" is set only after getQibla returns, so an exception in
                            // getQibla leaves the initial "no" in place.
                            asyncRet = "yes";
                        } else {
                            gps.showSettingsAlert();
                            asyncRet = "no";
                        }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return asyncRet;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("yes")) {

            } else if (result.equalsIgnoreCase("no")) {

            }
        }
    }
}
