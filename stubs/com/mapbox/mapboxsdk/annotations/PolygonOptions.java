// Stand-in for Mapbox's PolygonOptions (com.mapbox.mapboxsdk.annotations).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Describes a polygon for MapboxMap.addPolygon: its points in order. */
public final class PolygonOptions {

    private final List<LatLng> points = new ArrayList<>();

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** A new polygon with a copy of the points. */
    public Polygon getPolygon() {
        return new Polygon(new ArrayList<>(points));
    }
}
