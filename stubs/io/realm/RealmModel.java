package io.realm;

/**
 * Stands in for Realm's marker for storable classes (the real library cannot run here, see
 * Realm).
 */
public interface RealmModel {
}
