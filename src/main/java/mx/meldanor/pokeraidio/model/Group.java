/*
 * Chat record for a named group, built from a key, name, GeoLocation and language, with a creation
 * time set by the Firebase server.
 */
package mx.meldanor.pokeraidio.model;

import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.ServerValue;

public class Group extends Chat {

    public String name;
    public String team;
    // Hides Chat.language
    public String language;

    public Group() {
    }

    public Group(String key, String name, GeoLocation location, String language) {
        this.id = key;
        this.name = name;
        this.timestamp = ServerValue.TIMESTAMP;
        // Coordinates narrow from double to float, so precision beyond about seven significant
        // digits is lost.
        this.latitude = (float) location.latitude;
        this.longitude = (float) location.longitude;
        this.language = language;
    }

}
