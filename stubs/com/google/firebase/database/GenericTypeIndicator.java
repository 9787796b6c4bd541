// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): a type token.
package com.google.firebase.database;

/** Subclass anonymously (new GenericTypeIndicator&lt;Map&lt;String, Object&gt;&gt;() {}) to name T. */
public abstract class GenericTypeIndicator<T> {
}
