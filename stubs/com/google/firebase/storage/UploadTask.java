// Stand-in for Firebase Storage, written for this app (see README.md); not the real library.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Firebase Storage upload. The stand-in has copied the file by the time the task
 * exists; its listeners are called on the main looper, also those added after it finished.
 */
public class UploadTask {

    public static class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TaskSnapshot snapshot;
    private final Exception failure;
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;

    /**
     * The file copy has already finished before this task is built, so the task only schedules its
     * completion, unlike Firebase, which uploads in the background.
     */
    UploadTask(TaskSnapshot snapshot, Exception failure) {
        this.snapshot = snapshot;
        this.failure = failure;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                complete = true;
                for (Runnable callback : waiting) {
                    callback.run();
                }
                waiting.clear();
            }
        });
    }

    private UploadTask whenComplete(Runnable callback) {
        if (complete) {
            mainHandler.post(callback);
        } else {
            waiting.add(callback);
        }
        return this;
    }

    /**
     * Called once, with the final snapshot, and only after a successful copy, whereas Firebase
     * reports progress while the upload runs.
     */
    public UploadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (failure == null) listener.onProgress(snapshot);
            }
        });
    }

    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (failure == null) listener.onSuccess(snapshot);
            }
        });
    }

    public UploadTask addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (failure != null) listener.onFailure(failure);
            }
        });
    }
}
