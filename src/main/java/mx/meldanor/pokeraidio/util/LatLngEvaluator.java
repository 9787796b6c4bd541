/*
 * Interpolates a LatLng between two positions for property animators, so a marker can slide from
 * one point to the next.
 */
package mx.meldanor.pokeraidio.util;

import android.animation.TypeEvaluator;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Interpolates latitude and longitude, so a marker's position can be animated.
 */
public class LatLngEvaluator implements TypeEvaluator<LatLng> {

    @Override
    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
        // Each coordinate moves by fraction of its difference: for fraction 0.5 from (10, 20) to
        // (20, 40), the result is (15, 30).
        return new LatLng(
                startValue.getLatitude() + (endValue.getLatitude() - startValue.getLatitude()) * fraction,
                startValue.getLongitude() + (endValue.getLongitude() - startValue.getLongitude()) * fraction);
    }
}
