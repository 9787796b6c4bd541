// Stand-in for Mapbox's CameraPosition (com.mapbox.mapboxsdk.camera).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** Where the map looks: target, zoom level and tilt in degrees. */
public final class CameraPosition {

    public final LatLng target;
    public final double zoom;
    public final double tilt;

    private CameraPosition(LatLng target, double zoom, double tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    /** Builds a camera; unset values are null or 0. */
    public static final class Builder {

        private LatLng target;
        private double zoom;
        private double tilt;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt);
        }
    }
}
