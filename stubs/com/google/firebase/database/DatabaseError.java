// Stand-in for Firebase Realtime Database, written for this app (see README.md); not the real library.
package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database error. The in-process stand-in never cancels a
 * listener, so nothing makes one.
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
