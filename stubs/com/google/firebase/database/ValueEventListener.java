// Stand-in for Firebase Realtime Database, written for this app (see README.md); not the real library.
package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database value listener.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
