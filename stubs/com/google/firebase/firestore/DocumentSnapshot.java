package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stands in for Firebase's document contents. Its server cannot be reached here, so every read
 * fails and no snapshot is ever made.
 */
public class DocumentSnapshot {

    private final Map<String, Object> data;

    private DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** The document's fields, or null when it does not exist. */
    public Map<String, Object> getData() {
        return data;
    }
}
