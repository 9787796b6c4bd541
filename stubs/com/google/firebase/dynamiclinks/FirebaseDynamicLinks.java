// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): the link service.
package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Entry point; remembers, per process, the long link of each short link it made. */
public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private final Map<String, Uri> longLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The long link behind the intent's short link; a null result if it has none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = longLinks.get(String.valueOf(intent.getData()));
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }

    /** Makes https://domain/code for link; fails offline or without link or domain. */
    Task<ShortDynamicLink> shorten(Uri link, String domain) {
        NetworkInfo network = ((ConnectivityManager) FirebaseApp.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected() || link == null || domain == null) {
            return Tasks.forException(new IOException("Cannot reach the Dynamic Links service"));
        }
        final Uri shortLink = Uri.parse("https://" + domain + "/"
                + Integer.toString(link.hashCode() & Integer.MAX_VALUE, 36));
        longLinks.put(shortLink.toString(), link);
        return Tasks.forResult((ShortDynamicLink) new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }
        });
    }
}
