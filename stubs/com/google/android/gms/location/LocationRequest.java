// Stand-in for Play services' LocationRequest (com.google.android.gms.location).
package com.google.android.gms.location;

/** Update settings; ignored, the stand-in client delivers every fix. */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
