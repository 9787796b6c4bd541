/*
 * Shared location, time, distance and language fields that Group and Raid records inherit.
 */
package mx.meldanor.pokeraidio.model;

public class Chat {

    public String id;
    public Object timestamp;
    public float latitude;
    public float longitude;
    public double distance;
    public String language;

    public Chat() {
    }

}
