package mx.meldanor.pokeraidio.services;

import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Keeps the messaging token that the host delivers. ChatBaseActivity.sendToken stores it under
 * the user after the next sign-in.
 */
public class NotificationTokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // A new token has not been sent yet.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("notificationToken", token)
                .putBoolean("notificationTokenSent", false)
                .apply();
    }
}
