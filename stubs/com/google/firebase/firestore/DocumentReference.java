package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;

/**
 * Stands in for Firebase's document path: its server cannot be reached here, so a read fails.
 */
public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /** A task already failed; its listeners run as the real Task delivers them (main thread). */
    public Task<DocumentSnapshot> get() {
        // Fails even where real Firestore would answer from its offline cache.
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        source.setException(new IOException("Failed to get document " + path
                + ": the Firestore server is unreachable (no network access here)"));
        return source.getTask();
    }
}
