// Stand-in for Google Maps, which no registry here serves: no map is drawn. The map keeps what the
// app sets on it and shows that state as plain text in SupportMapFragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView view;
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private int mapType;
    private CameraPosition cameraPosition;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        show();
    }

    /**
     * Unlike the Maps library, whose addPolyline and addMarker return a Polyline and a Marker,
     * these return nothing and keep the options for getPolylines and getMarkers, which the library
     * lacks.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        show();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
        show();
    }

    public int getMapType() {
        return mapType;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    private void show() {
        String camera = cameraPosition == null ? "-" : cameraPosition.target.latitude + ", "
                + cameraPosition.target.longitude + ", bearing " + Math.round(cameraPosition.bearing) + "\u00B0";
        view.setText("Map (stand-in)\ncamera: " + camera + "\nmarkers: " + markers.size() + ", lines: " + polylines.size());
    }
}
