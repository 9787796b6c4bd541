// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): a shortened link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Result of shortening a link. */
public interface ShortDynamicLink {

    Uri getShortLink();
}
