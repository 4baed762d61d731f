package io.realm;

import java.util.List;

/**
 * Stands in for Realm's ordered collection type, which adapters take (the real library cannot
 * run here, see Realm).
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
