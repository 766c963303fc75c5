// Stand-in for Firebase Storage, written for this app (see README.md); not the real library.
package com.google.firebase.storage;

import android.net.Uri;

/**
 * Stand-in for a Firebase Storage reference: a path in the stand-in's folder.
 */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * Joins paths as given, unlike Firebase, which normalizes slashes.
     */
    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putFile(Uri uri) {
        return storage.putFile(path, uri);
    }
}
