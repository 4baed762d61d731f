/*
 * Caches the list from query.evaluate and runs it again only when Realm.version differs from the
 * version last seen.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stands in for Realm's query results (the real library cannot run here, see Realm). Live: it
 * keeps its query and sort and runs them again whenever a commit happened since it last looked.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sort;
    private List<E> rows;
    private long seenVersion = -1;

    RealmResults(RealmQuery<E> query, String sortField, Sort sort) {
        this.query = query;
        this.sortField = sortField;
        this.sort = sort;
    }

    private synchronized List<E> rows() {
        long version = Realm.version();
        if (rows == null || version != seenVersion) {
            rows = query.evaluate(sortField, sort);
            seenVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(0);
    }

    public E last() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }
}
