// Stand-in for Firebase Realtime Database, written for this app (see README.md); not the real library.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Firebase Realtime Database reference: a path in the stand-in's in-process tree.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    static List<String> segments(List<String> parent, String path) {
        List<String> segments = new ArrayList<>(parent);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return segments;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, segments(path, pathString));
    }

    /** Stores the value, a bean as the map of its getter properties; null deletes the node. */
    public void setValue(Object value) {
        // The value is written at once and nothing is returned; real Firebase writes
        // asynchronously and returns a Task.
        database.write(path, FirebaseDatabase.toValue(value));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.forget(listener);
    }
}
