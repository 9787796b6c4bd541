// Stand-in for Mapbox's UiSettings (com.mapbox.mapboxsdk.maps).
package com.mapbox.mapboxsdk.maps;

/** Gesture and widget switches; nothing is drawn, so they do nothing. */
public final class UiSettings {

    UiSettings() {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
