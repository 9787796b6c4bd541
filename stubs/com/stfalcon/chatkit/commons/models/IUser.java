// Stand-in for ChatKit's user model (com.stfalcon.chatkit.commons.models.IUser).
package com.stfalcon.chatkit.commons.models;

/** The author of a chat message. */
public interface IUser {
    String getId();
    String getName();
}
