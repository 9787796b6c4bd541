// Stand-in for Mapbox's SupportMapFragment (com.mapbox.mapboxsdk.maps), showing an empty view.
package com.mapbox.mapboxsdk.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A map fragment; its map starts at the camera of its options. */
public class SupportMapFragment extends Fragment {

    private MapboxMap map = new MapboxMap(new MapboxMapOptions().camera);

    public static SupportMapFragment newInstance(MapboxMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.map = new MapboxMap(options.camera);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return new View(inflater.getContext());
    }

    /** Posts onMapReady with this fragment's map to the main looper; every call posts again. */
    public void getMapAsync(OnMapReadyCallback callback) {
        MapView.postMapReady(map, callback);
    }
}
