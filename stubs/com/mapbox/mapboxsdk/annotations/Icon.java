// Stand-in for Mapbox's Icon (com.mapbox.mapboxsdk.annotations).
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/** A marker image, made by {@link IconFactory}. */
public class Icon {

    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
