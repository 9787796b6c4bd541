/*
 * Checks Util.generatePerimeter against GeoFire's distance: a 36-point ring of radius 5 around a
 * fixed position must place every point 5000 metres away, within 25, starting due north.
 */
package mx.meldanor.pokeraidio;

import static org.junit.Assert.assertEquals;

import com.firebase.geofire.util.GeoUtils;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;

import java.util.List;

import mx.meldanor.pokeraidio.util.Util;

public class UtilTest {

    @Test
    public void perimeterPointsLieAtTheRadiusFromTheCentre() {
        List<LatLng> points = Util.generatePerimeter(new LatLng(19.4326, -99.1332), 5, 36).getPoints();
        assertEquals(36, points.size());
        for (LatLng point : points) {
            // GeoUtils.distance returns metres, so a radius of 5 is checked as 5 km.
            assertEquals(5000, GeoUtils.distance(19.4326, -99.1332, point.getLatitude(), point.getLongitude()), 25);
        }
        // The first point lies due north: 5 km at about 111.2 km per degree of latitude is about
        // 0.045 degrees, so it should be near 19.4776.
        assertEquals(19.4326 + 5 / 111.2, points.get(0).getLatitude(), 0.001);
    }
}
