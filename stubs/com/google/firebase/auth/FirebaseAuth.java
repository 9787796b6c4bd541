// Stand-in for Firebase Auth (com.google.firebase.auth): anonymous sign-in, one user per process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Sign-in entry point. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user; null before sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in as the process's anonymous user, made with a random uid on the first call. */
    public Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString());
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}
