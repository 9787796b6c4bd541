// Stand-in for Play services' LocationServices (com.google.android.gms.location).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Holds the location API token for GoogleApiClient.Builder.addApi. */
public final class LocationServices {

    public static final Api API = new Api();
}
