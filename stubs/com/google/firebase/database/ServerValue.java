// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): server values.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/** Placeholders replaced at write time. */
public class ServerValue {

    /** Becomes the write's time in epoch milliseconds (a Long). */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
