package mx.meldanor.pokeraidio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from the app's assets.
 */
public class BitmapHelper {

    /**
     * The bitmap decoded from the asset at that path, or null when it can't be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        try (InputStream stream = context.getAssets().open(filePath)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e("BitmapHelper", "Cannot read asset " + filePath, e);
            return null;
        }
    }
}
