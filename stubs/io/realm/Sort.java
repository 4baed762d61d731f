/*
 * Lacks Realm's getValue.
 */
package io.realm;

/** Stands in for Realm's sort order (the real library cannot run here, see Realm). */
public enum Sort {
    ASCENDING,
    DESCENDING
}
