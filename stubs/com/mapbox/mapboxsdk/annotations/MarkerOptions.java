// Stand-in for Mapbox's MarkerOptions (com.mapbox.mapboxsdk.annotations).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** Describes a marker for MapboxMap.addMarker. */
public final class MarkerOptions {

    private LatLng position;
    private String snippet;
    private String title;
    private Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    /** A new marker with these options. */
    public Marker getMarker() {
        // A null position still gives a marker in this stub, unlike Mapbox, which throws
        // InvalidMarkerPositionException.
        return new Marker(position, snippet, title, icon);
    }
}
