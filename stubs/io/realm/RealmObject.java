package io.realm;

/**
 * Stands in for Realm's base class of stored objects (the real library cannot run here, see
 * Realm).
 */
public abstract class RealmObject implements RealmModel {

    /** Removes this object from the store. It must be a stored (managed) object. */
    public void deleteFromRealm() {
        // No open transaction is checked. Real Realm throws when deleting outside one.
        if (!Realm.remove(this)) {
            throw new IllegalStateException("This object is not managed by Realm or was already deleted.");
        }
    }
}
