// Stand-in for Mapbox's MapboxMapOptions (com.mapbox.mapboxsdk.maps).
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;

/** Options of a new map: only its first camera. */
public class MapboxMapOptions {

    CameraPosition camera = new CameraPosition.Builder().build();

    public MapboxMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
