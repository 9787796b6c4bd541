// Stand-in for ChatKit's image loader callback (com.stfalcon.chatkit.commons.ImageLoader).
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/** Loads an image URL into a view. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
