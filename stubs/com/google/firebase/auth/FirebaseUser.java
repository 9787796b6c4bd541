// Stand-in for Firebase Auth (com.google.firebase.auth): a signed-in user.
package com.google.firebase.auth;

/** A signed-in user. */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
