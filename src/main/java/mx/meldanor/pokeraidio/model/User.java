package mx.meldanor.pokeraidio.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Chat user: the signed-in user's id and display name. The app has no avatars.
 */
public class User implements IUser {

    private String id;
    private String name;

    /**
     * Firebase needs this public no-arg constructor to build instances from snapshots.
     */
    public User() {
    }

    public User(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
