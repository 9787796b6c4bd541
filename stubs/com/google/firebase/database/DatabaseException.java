// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): an exception.
package com.google.firebase.database;

/** A value that can't be stored, or stored data that doesn't fit the requested type. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
