// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): XML defaults; a fetch
// reads the Properties file named by system property firebase.remoteconfig.file.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/** Remote Config client: activated values over the defaults. */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Properties defaults = new Properties();
    private Properties active = new Properties(defaults);
    private Properties fetched;
    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                return settings;
            }
        };
    }

    /** Adds the key/value entries of a defaultsMap XML resource to the defaults. */
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext()
                .getResources().getXml(resourceId);
        String key = null;
        try {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                // nextText() moves to the end tag, so only start tags are seen here.
                if ("key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if ("value".equals(parser.getName())) {
                    defaults.setProperty(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            // A malformed resource keeps the entries read so far.
        }
    }

    /** Reads the file (cache time ignored); fails, as offline, if it is unset or unreadable. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Properties values = new Properties(defaults);
        String path = System.getProperty("firebase.remoteconfig.file");
        try (FileReader reader = new FileReader(path == null ? "" : path)) {
            values.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    /** Makes the fetched values the active ones; false if nothing new was fetched. */
    public boolean activateFetched() {
        boolean activated = fetched != null;
        if (activated) {
            active = fetched;
            fetched = null;
        }
        return activated;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key));
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(active.getProperty(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
