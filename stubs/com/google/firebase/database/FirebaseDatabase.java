// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): the database.
package com.google.firebase.database;

/** The database; all instances share one in-memory tree. */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root location. */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
