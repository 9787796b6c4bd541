// Stand-in for the Mapbox maps SDK entry point (com.mapbox.mapboxsdk).
package com.mapbox.mapboxsdk;

import android.content.Context;

/** The SDK singleton; nothing is fetched, so the token is not kept. */
public final class Mapbox {

    private static final Mapbox INSTANCE = new Mapbox();

    public static Mapbox getInstance(Context context, String accessToken) {
        return INSTANCE;
    }
}
