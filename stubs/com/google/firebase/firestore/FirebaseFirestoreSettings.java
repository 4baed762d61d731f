package com.google.firebase.firestore;

/** Stands in for Firebase's cloud database settings (its server cannot be reached here). */
public class FirebaseFirestoreSettings {

    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    public static class Builder {
        private boolean persistenceEnabled = true;

        public Builder setPersistenceEnabled(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(persistenceEnabled);
        }
    }
}
