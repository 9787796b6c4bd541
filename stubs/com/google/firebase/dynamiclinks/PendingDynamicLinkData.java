// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): an opening link's data.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Data of a dynamic link that opened the app. */
public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    /** The deep (long) link. */
    public Uri getLink() {
        return link;
    }
}
