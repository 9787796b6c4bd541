// Stand-in for Firebase Analytics (com.google.firebase.analytics): one instance; records nothing.
package com.google.firebase.analytics;

import android.content.Context;

/** Analytics client. */
public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
