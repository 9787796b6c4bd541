// Stand-in for Mapbox's MapView (com.mapbox.mapboxsdk.maps), an empty view.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A map view inflated from XML, holding one map; the lifecycle calls do nothing. */
public class MapView extends FrameLayout {

    private final MapboxMap map = new MapboxMap(new MapboxMapOptions().camera);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posts onMapReady with this view's map to the main looper; every call posts again. */
    public void getMapAsync(OnMapReadyCallback callback) {
        postMapReady(map, callback);
    }

    static void postMapReady(final MapboxMap map, final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
