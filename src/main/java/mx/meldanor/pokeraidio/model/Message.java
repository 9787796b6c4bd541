/*
 * Chat message that Firebase stores and the ChatKit list shows, holding the sender, the text and a
 * server-set timestamp.
 */
package mx.meldanor.pokeraidio.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.util.Date;

public class Message implements IMessage {

    private Object timestamp;
    private User user;
    private String text;

    public Message() {
    }

    public Message(User user, String text) {
        this.text = text;
        this.user = user;
        timestamp = ServerValue.TIMESTAMP;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    @Exclude
    @Override
    public String getId() {
        return user.getId();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public IUser getUser() {
        return user;
    }

    /**
     * Works only once timestamp holds a Long of epoch milliseconds, as after a read from the
     * database; a message built locally still holds the ServerValue placeholder, and the cast
     * throws ClassCastException.
     */
    @Exclude
    @Override
    public Date getCreatedAt() {
        return new Date((Long) timestamp);
    }
}
