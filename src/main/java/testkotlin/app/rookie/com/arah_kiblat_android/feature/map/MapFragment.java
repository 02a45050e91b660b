/*
 * Shows a map with a line from the user's position to the Kaaba, and turns the camera as the
 * orientation sensor reports headings. The position and the other values arrive as string
 * arguments from newInstance and are parsed in onViewCreated. That method hands the root view to a
 * MapPresenter, which calls back initView; initView looks up the sensor, fills userLoc and asks
 * for the map asynchronously. onMapReady stores the map and draws on it. onResume and onPause add
 * and remove the sensor listener, and onSensorChanged moves the camera only once the map is
 * stored.
 */
package testkotlin.app.rookie.com.arah_kiblat_android.feature.map;

import android.content.Context;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import testkotlin.app.rookie.com.arah_kiblat_android.R;

public class MapFragment extends Fragment implements OnMapReadyCallback, MapView, SensorEventListener {
    private MapPresenter presenter;
    /**
     * All four values travel as strings, and onViewCreated parses them later: myLat and myLon as
     * doubles, fromNorth as a float and distance as an int. Each must therefore be a numeric
     * string, and distance a whole number, since "12.5" would throw NumberFormatException.
     */
    public static MapFragment newInstance(String myLat, String myLon, String fromNorth, String distance) {
        Bundle args = new Bundle();
        args.putString("myLat", myLat);
        args.putString("myLon", myLon);
        args.putString("fromNorth", fromNorth);
        args.putString("distance", distance);
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * These fields stay empty until onViewCreated runs. initView and onMapReady parse myLat and
     * myLon, and both come after that assignment, because initView is called from onViewCreated
     * and initView is what asks for the map.
     */
    private String myLat = null;
    private String myLon = null;
    private float fromNorth = 0;
    private int distance = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myLat = getArguments().getString("myLat");
        myLon = getArguments().getString("myLon");
        fromNorth = Float.parseFloat(getArguments().getString("fromNorth"));
        distance = Integer.parseInt(getArguments().getString("distance"));

        // The presenter calls initView and then initListener synchronously, so the sensor lookup
        // and the map request happen inside this call.
        presenter = new MapPresenter(this);
        presenter.onCreate(getActivity());
        presenter.createView(view);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng userLatLon = new LatLng(Double.parseDouble(myLat), Double.parseDouble(myLon));
        LatLng latLngKabah = new LatLng(21.422487, 39.826206);

        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // A 6-pixel line joins the Kaaba and the user; onSensorChanged targets the same Kaaba
        // coordinates.
        mMap.addPolyline(new PolylineOptions()
                .width(6)
                .color(Color.parseColor("#f75002"))
                .add(latLngKabah, userLatLon));

        MarkerOptions kaabah = new MarkerOptions().position(latLngKabah);
        kaabah.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_kabah));

        // The user's marker keeps the default icon, and the Kaaba marker uses the ic_kabah
        // drawable.
        MarkerOptions youHere = new MarkerOptions().position(userLatLon);

        mMap.addMarker(youHere);
        mMap.addMarker(kaabah);
    }


    @Override
    public void initView(View view) {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ORIENTATION puts the azimuth in degrees from magnetic north into values[0], which
        // onSensorChanged reads. getDefaultSensor returns null when the device has no such sensor,
        // and then no listener is registered.
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        if (sensor != null) {
            // The listener is registered in onResume, which runs after this.
            // userLoc is only filled when a sensor exists, because the sensor callback is the only
            // code that reads it.
            userLoc.setLongitude(Double.parseDouble(myLon));
            userLoc.setLatitude(Double.parseDouble(myLat));
        }

        // The map is a child fragment in fragment_map. getMapAsync returns at once, and onMapReady
        // is called later on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        view.findViewById(R.id.ibNorth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "North", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * mMap stays null until onMapReady, and onSensorChanged checks for that. mSensorManager and
     * sensor are set in initView.
     */
    private GoogleMap mMap;
    private SensorManager mSensorManager;
    private Sensor sensor;
    private Location userLoc = new Location("Service Provider");

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed on pause and registered again on resume.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // the map may not be ready yet when the first sensor events arrive
        if (mMap == null) {
            return;
        }

        // The sensor azimuth is magnetic. Adding the declination further down turns it into a
        // true heading before it is compared with the true bearing from bearingTo.
        float azimuth = Math.round(event.values[0]);

        // Math.round above gives whole degrees, so 123.6 becomes 124. bearingTo returns the
        // initial bearing from the user, from -180 to 180 degrees east of true north.
        Location destinationLoc = new Location("Service Provider");
        destinationLoc.setLatitude(21.422487);
        destinationLoc.setLongitude(39.826206);
        float bearTo = userLoc.bearingTo(destinationLoc);

        // A negative bearing is moved into 0..360, so -60 becomes 300.
        if (bearTo < 0) {
            bearTo = bearTo + 360;
        }

        // The declination depends on position, altitude and time, so the field is built on each
        // event from userLoc and the current clock.
        GeomagneticField geomagneticField = new GeomagneticField(
                Double.valueOf(userLoc.getLatitude()).floatValue(),
                Double.valueOf(userLoc.getLongitude()).floatValue(),
                Double.valueOf(userLoc.getAltitude()).floatValue(),
                System.currentTimeMillis()
        );

        azimuth += geomagneticField.getDeclination();

        // direction is the turn from the true heading to the Kaaba. With a bearing of 300 and a
        // heading of 100 plus 2 declination, it is 198. A bearing of 50 gives -52, which the next
        // step makes 308.
        float direction = bearTo - azimuth;

        if (direction < 0) {
            direction = direction + 360;
        }

        // The camera centres on the Kaaba at zoom 18, tilted 65.5 degrees, with direction as its
        // bearing. moveCamera jumps there without animation on each event.
        CameraPosition newCamPos = new CameraPosition(new LatLng(destinationLoc.getLatitude(), destinationLoc.getLongitude()),
                18,
                65.5f,
                direction);
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCamPos));
    }
}
