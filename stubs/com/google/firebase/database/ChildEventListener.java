// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): child listener.
package com.google.firebase.database;

/** Child events; this stand-in only ever calls onChildAdded. */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
