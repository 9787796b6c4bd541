// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the service base class.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's messaging service; the host calls onNewToken. */
public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
