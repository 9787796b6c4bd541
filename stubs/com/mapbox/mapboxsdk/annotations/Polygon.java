// Stand-in for Mapbox's Polygon (com.mapbox.mapboxsdk.annotations).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/** A polygon kept by the map, made by MapboxMap.addPolygon. */
public final class Polygon {

    private final List<LatLng> points;

    Polygon(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
