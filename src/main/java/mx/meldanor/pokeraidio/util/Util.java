package mx.meldanor.pokeraidio.util;

import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Text and map helpers.
 */
public class Util {

    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * The character of a Unicode code point, as a String.
     */
    public static String getEmoji(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * A circle of the given radius around the centre, as a polygon of the given number of points,
     * each at that great-circle distance from the centre.
     */
    public static PolygonOptions generatePerimeter(LatLng centre, double radiusInKilometers, int numberOfPoints) {
        PolygonOptions polygon = new PolygonOptions();
        double angle = radiusInKilometers / EARTH_RADIUS_KM;
        double lat = Math.toRadians(centre.getLatitude());
        double lng = Math.toRadians(centre.getLongitude());
        for (int i = 0; i < numberOfPoints; i++) {
            double bearing = 2 * Math.PI * i / numberOfPoints;
            double pointLat = Math.asin(Math.sin(lat) * Math.cos(angle)
                    + Math.cos(lat) * Math.sin(angle) * Math.cos(bearing));
            double pointLng = lng + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat),
                    Math.cos(angle) - Math.sin(lat) * Math.sin(pointLat));
            polygon.add(new LatLng(Math.toDegrees(pointLat), Math.toDegrees(pointLng)));
        }
        return polygon;
    }
}
