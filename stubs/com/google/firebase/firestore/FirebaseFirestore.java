package com.google.firebase.firestore;

/**
 * Stands in for Firebase's cloud database client: its server cannot be reached here, and this
 * makes no network access at all. Every read fails (see DocumentReference).
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * The settings are stored but never read. Real Firestore throws if settings are changed after
     * the instance has been used.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }
}
