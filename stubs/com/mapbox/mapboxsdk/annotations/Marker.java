// Stand-in for Mapbox's Marker (com.mapbox.mapboxsdk.annotations).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** A marker kept by the map, made by MapboxMap.addMarker. */
public class Marker {

    private LatLng position;
    private final String snippet;
    private final String title;
    private final Icon icon;

    Marker(LatLng position, String snippet, String title, Icon icon) {
        this.position = position;
        this.snippet = snippet;
        this.title = title;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Public, so ObjectAnimator can animate the "position" property. */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }
}
