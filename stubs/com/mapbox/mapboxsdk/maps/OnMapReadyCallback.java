// Stand-in for Mapbox's OnMapReadyCallback (com.mapbox.mapboxsdk.maps).
package com.mapbox.mapboxsdk.maps;

/** Receives the map asked for with getMapAsync. */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
