package io.realm;

/** Stands in for Realm's string-matching option (the real library cannot run here, see Realm). */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
