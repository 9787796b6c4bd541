// Stand-in for Mapbox's IconFactory (com.mapbox.mapboxsdk.annotations).
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

/** Wraps bitmaps as marker icons. */
public final class IconFactory {

    private static final IconFactory INSTANCE = new IconFactory();

    public static IconFactory getInstance(Context context) {
        return INSTANCE;
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }
}
