// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): a location.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A location. Writes change the tree synchronously; listeners and completions are posted. */
public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null, null, 0);
    }

    /** The location at pathString ("a", "a/b", "/a/b/") below this one. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference((path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public String getKey() {
        return key();
    }

    /** A new child with a unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(Repo.pushKey());
    }

    /** Replaces the data here with value; null deletes it. */
    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap("", value), null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(Collections.singletonMap("", value), listener);
    }

    /** Writes every path of update, relative to this location, as one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        return write(update, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        write(update, listener);
    }

    private Task<Void> write(Map<String, ?> update, CompletionListener listener) {
        Map<String, Object> change = new HashMap<>();
        for (Map.Entry<String, ?> e : update.entrySet()) {
            change.put(child(e.getKey()).path, e.getValue());
        }
        return Repo.write(change, this, listener);
    }

    /** Told (with a null error) once a write has been applied. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
