// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): value listener.
package com.google.firebase.database;

/** Value events. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
