// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): an error.
package com.google.firebase.database;

/** An error for onCancelled or onComplete; this in-memory database never reports one itself. */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    /** Wraps an exception thrown by user code. */
    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("User code threw an exception: " + e);
    }

    public String getMessage() {
        return message;
    }

    /** Always empty here. */
    public String getDetails() {
        return "";
    }
}
