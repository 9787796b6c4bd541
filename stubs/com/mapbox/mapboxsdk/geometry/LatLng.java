// Stand-in for Mapbox's LatLng (com.mapbox.mapboxsdk.geometry).
package com.mapbox.mapboxsdk.geometry;

/** A latitude/longitude pair in degrees. */
public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * There is no equals here, so two LatLngs match only as the same object, unlike Mapbox's
     * LatLng.
     */
    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
