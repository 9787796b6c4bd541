// Stand-in for com.google.firebase.FirebaseApp: holds the application context for the stand-ins.
package com.google.firebase;

import android.content.Context;

/** The default app, initialised by FirebaseInitProvider. */
public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private Context applicationContext;

    public static FirebaseApp initializeApp(Context context) {
        INSTANCE.applicationContext = context.getApplicationContext();
        return INSTANCE;
    }

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
