// Stand-in for Firebase Storage, written for this app (see README.md); not the real library.
package com.google.firebase.storage;

/**
 * Stand-in for the Firebase Storage progress listener.
 */
public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
