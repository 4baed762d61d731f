package com.google.firebase.firestore;

/** Stands in for Firebase's collection path (its server cannot be reached here). */
public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        // Joins the paths without any check, while real Firestore rejects null or empty paths.
        return new DocumentReference(path + "/" + documentPath);
    }
}
