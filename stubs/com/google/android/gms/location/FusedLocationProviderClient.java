// Stand-in for Play services' FusedLocationProviderClient (com.google.android.gms.location).
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the device's LocationManager. A request posts the newest last known position of the
 * enabled providers, if any, then each GPS or network fix, as one-position results.
 */
public class FusedLocationProviderClient {

    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Activity activity) {
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Replaces any earlier request of the callback; a null looper means the main looper. */
    public Task<Void> requestLocationUpdates(LocationRequest request,
            final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        looper = looper == null ? Looper.getMainLooper() : looper;
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Drops fixes still queued after removeLocationUpdates.
                if (listeners.get(callback) == this) {
                    callback.onLocationResult(
                            LocationResult.create(Collections.singletonList(location)));
                }
            }
        };
        listeners.put(callback, listener);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null) {
            final Location first = last;
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(first);
                }
            });
        }
        // In this stub the request's priority and intervals are ignored and every GPS and network
        // fix is delivered with zero minimum time and distance, unlike Play services, which
        // applies those settings.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, looper);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
