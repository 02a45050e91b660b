/*
 * Shows a compass dial and a needle that points toward the Kaaba, driven by the orientation
 * sensor. The coordinates, a direction text and a distance arrive as string arguments and are
 * parsed once the view exists. The presenter then calls back into initView to bind the widgets.
 * Each resume starts a background geocoder lookup that fills a shared place name and registers the
 * fragment for sensor events, and pause unregisters it. Each sensor event recomputes the bearing
 * from the user's location, corrects the heading by the magnetic declination, and animates both
 * images from their previous angles.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import testkotlin.app.rookie.com.arah_kiblat_android.R;

public class CompassFragment extends Fragment implements CompassView, SensorEventListener {

    public ImageView ivCompass, arrow;
    private TextView tvHeading, tvLoc;
    /**
     * currentDegree and currentDegreeNeedle hold the end angle of the last dial and needle
     * animation, so each new animation starts where the previous one stopped.
     */
    private float currentDegree = 0.0f;
    private float currentDegreeNeedle = 0f;
    private CompassPresenter presenter;

    private SensorManager mSensorManager;
    private Sensor sensor;
    /**
     * Stays at its default 0,0 coordinates until getQibla receives a nonzero latitude and
     * longitude; the provider name is only a label.
     */
    private Location userLoc = new Location("Service Provider");
    /**
     * Written by the geocoder thread and read on the main thread in onSensorChanged; it stays
     * empty until a lookup succeeds.
     */
    private volatile String location = "";

    /**
     * fromNorth and distance are only displayed; the needle angle is computed separately from
     * userLoc.
     */
    private float fromNorth = 0.0f;
    private int distance = 0;

    private double myLat = 0.0D;
    private double myLon = 0.0D;

    /**
     * All four values are passed as strings and parsed in onViewCreated, so each must be a
     * parseable number or view setup throws.
     */
    public static CompassFragment newInstance(String lat, String lon, String from, String dist) {
        Bundle args = new Bundle();
        args.putString("myLat", lat);
        args.putString("myLon", lon);
        args.putString("fromNorth", from);
        args.putString("distance", dist);
        CompassFragment fragment = new CompassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compass, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument gives a null string, and the parse call then throws.
        myLat = Double.parseDouble(getArguments().getString("myLat"));
        myLon = Double.parseDouble(getArguments().getString("myLon"));

        fromNorth = Float.parseFloat(getArguments().getString("fromNorth"));
        distance = Integer.parseInt(getArguments().getString("distance"));

        // The widgets are bound here, before onResume registers the sensor listener, so they are
        // set by the time onSensorChanged runs.
        presenter = new CompassPresenter(this);
        presenter.onCreate(getActivity());
        presenter.createView(view);
    }

    @Override
    public void initView(View view) {
        ivCompass = view.findViewById(R.id.ivCompass);
        arrow = view.findViewById(R.id.needle);
        tvHeading = view.findViewById(R.id.tvHeading);
        tvLoc = view.findViewById(R.id.tvLoc);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor updates while the fragment is paused; onResume registers again through
        // getQibla.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The geocoder may wait on the network, so it runs off the main thread; onSensorChanged
        // shows the place once it is known.
        final Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses;
                try {
                    // Only the first geocoder result is used; with no result (null or an empty
                    // list), get(0) throws and is caught, so location keeps its previous text.
                    addresses = gcd.getFromLocation(myLat, myLon, 1);
                    location = addresses.get(0).getLocality() + ", " + addresses.get(0).getSubAdminArea() + ", " + addresses.get(0).getAdminArea();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Runs right after the lookup thread starts, so the first sensor events may still show the
        // empty or previous place name.
        getQibla(myLat, myLon);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void initListener() {

    }

    /**
     * Fetches the sensor manager and orientation sensor on each call. With a sensor, it registers
     * at game rate and copies the coordinates into userLoc; without one, it warns and schedules
     * the activity to close.
     */
    private void getQibla(double myLat, double myLon) {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

            // A zero latitude or longitude is treated as no location: a toast is shown and userLoc
            // keeps its earlier coordinates, while sensor updates still run.
            if (myLat == 0.0 || myLon == 0.0) {
                Toast.makeText(getActivity(), "Tidak ada data lokasi, hidupkan GPS anda", Toast.LENGTH_LONG).show();
            } else {
                userLoc.setLongitude(myLon);
                userLoc.setLatitude(myLat);
            }

        } else {
            Toast.makeText(getActivity(),
                    "Maaf, perangkat anda tidak mendukung fitur ini",
                    Toast.LENGTH_LONG).show();
            // The activity closes 2.5 seconds later on a timer thread. It is held here, because
            // getActivity() returns null once the fragment is detached.
            final Activity activity = getActivity();
            Timer closing = new Timer();
            closing.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 2500);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[0] is the azimuth in degrees, rounded to a whole degree; for example, 123.6
        // becomes 124.
        float degree = Math.round(sensorEvent.values[0]);

        Location destinationLoc = new Location("Service Provider");
        destinationLoc.setLatitude(21.422487); //kaaba latitude
        destinationLoc.setLongitude(39.826206); //kaaba longitude

        float bearTo = userLoc.bearingTo(destinationLoc);
        //bearTo = The angle from true north to the destination location from the point we're currently standing.
        if (bearTo < 0) {
            bearTo = bearTo + 360;
            //bring bearTo into the 0 to 360 range
        }

        // The needle angle is the bearing minus the device's true heading, the magnetic heading
        // plus the declination. For example, a bearing of 295, a heading of 10 and a declination
        // of 1 give 284.
        float direction = bearTo - (degree + new GeomagneticField(Double.valueOf(userLoc.getLatitude()).floatValue(), Double
                .valueOf(userLoc.getLongitude()).floatValue(), Double.valueOf(userLoc.getAltitude()).floatValue(), System.currentTimeMillis()).getDeclination());

        // Wraps a negative result into range; for example, a bearing of 10, a heading of 350 and a
        // declination of 0 give -340, which becomes 20.
        if (direction < 0)
            direction += 360;

        // Refreshed on every sensor event, so the place name appears once the background lookup
        // has set location.
        tvLoc.setText(location + "");
        // Casting truncates fromNorth to whole degrees, so 295.7 shows as 295.
        tvHeading.setText("Arah kiblat "+ (int) fromNorth + "° \nJarak dari mekkah "+ distance + " KM");

        // Rotates around the image centre from the last needle angle to the new one; fillAfter
        // keeps the final rotation after the 210 ms animation ends.
        RotateAnimation arahKiblat = new RotateAnimation(currentDegreeNeedle, direction, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arahKiblat.setDuration(210);
        arahKiblat.setFillAfter(true);
        arrow.startAnimation(arahKiblat);
        currentDegreeNeedle = direction;

        // Turning the dial by the negative heading keeps its north mark toward magnetic north as
        // the device rotates.
        RotateAnimation ra = new RotateAnimation(
                this.currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(210);
        ra.setFillAfter(true);
        ivCompass.startAnimation(ra);
        this.currentDegree = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
