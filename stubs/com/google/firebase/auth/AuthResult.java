// Stand-in for Firebase Auth (com.google.firebase.auth): a sign-in result.
package com.google.firebase.auth;

/** Result of a sign-in. */
public interface AuthResult {
}
