// Stand-in for Play services' LocationCallback (com.google.android.gms.location).
package com.google.android.gms.location;

/** Receives the results of FusedLocationProviderClient.requestLocationUpdates. */
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
