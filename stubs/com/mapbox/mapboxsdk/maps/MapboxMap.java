// Stand-in for Mapbox's MapboxMap (com.mapbox.mapboxsdk.maps), keeping what it is given.
package com.mapbox.mapboxsdk.maps;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A map. No one taps it here; call the kept listeners to act as the user. */
public final class MapboxMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    MapboxMap(CameraPosition camera) {
        this.camera = camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = options.getPolygon();
        polygons.add(polygon);
        return polygon;
    }

    /** Removes all markers and polygons. */
    public void clear() {
        markers.clear();
        polygons.clear();
    }

    /** A copy of the markers, in the order added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** A copy of the polygons, in the order added. */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera target. */
    public void setLatLng(LatLng latLng) {
        camera = new CameraPosition.Builder().target(latLng).zoom(camera.zoom).tilt(camera.tilt)
                .build();
    }

    public void setTilt(double tilt) {
        camera = new CameraPosition.Builder().target(camera.target).zoom(camera.zoom).tilt(tilt)
                .build();
    }

    /** Not kept: nothing is drawn. */
    public void setMinZoomPreference(double minZoom) {
    }

    /** Not kept: nothing is drawn. */
    public void setStyleUrl(String url) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        onMarkerClickListener = l;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        onMapClickListener = l;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    /** Told when a marker is tapped; true consumes the tap. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    /** Told when the map is tapped. */
    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }
}
