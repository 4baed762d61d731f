package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for Realm's query builder (the real library cannot run here, see Realm). Conditions
 * read the model's fields by their Java name, through reflection, and are all ANDed.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * A field of another type just never matches here, while real Realm throws on such a type
     * mismatch.
     */
    public RealmQuery<E> equalTo(String field, final Boolean value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    public RealmQuery<E> equalTo(String field, final String value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object v) {
                return value == null ? v == null : value.equals(v);
            }
        });
    }

    /**
     * Any numeric field can be compared here, and a non-number field never matches, while real
     * Realm rejects fields of the wrong type.
     */
    public RealmQuery<E> greaterThan(String field, final float value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object v) {
                return v instanceof Number && ((Number) v).doubleValue() > value;
            }
        });
    }

    public RealmQuery<E> lessThan(String field, final float value) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object v) {
                return v instanceof Number && ((Number) v).doubleValue() < value;
            }
        });
    }

    public RealmQuery<E> contains(String field, final String value, final Case casing) {
        return add(field, new Condition() {
            @Override
            public boolean matches(Object v) {
                if (!(v instanceof String) || value == null) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return ((String) v).contains(value);
            }
        });
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(copy(), null, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String field, Sort sort) {
        findField(field);
        return new RealmResults<>(copy(), field, sort);
    }

    /** The first match in store order, or null if none. */
    public E findFirst() {
        List<E> rows = evaluate(null, Sort.ASCENDING);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The stored objects that match, now, sorted by the field if one is given. */
    List<E> evaluate(String sortField, Sort sort) {
        List<E> rows = new ArrayList<>();
        for (Object object : Realm.objects(clazz)) {
            boolean all = true;
            for (int i = 0; i < conditions.size() && all; i++) {
                all = conditions.get(i).matches(read(fields.get(i), object));
            }
            if (all) {
                rows.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            final Field field = findField(sortField);
            Comparator<E> order = new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) read(field, a);
                    Comparable<Object> y = (Comparable<Object>) read(field, b);
                    // nulls first, as Realm sorts them
                    if (x == null || y == null) {
                        return x == y ? 0 : (x == null ? -1 : 1);
                    }
                    return x.compareTo(y);
                }
            };
            // a stable sort: ties keep store order
            Collections.sort(rows, sort == Sort.DESCENDING ? Collections.reverseOrder(order) : order);
        }
        return rows;
    }

    private RealmQuery<E> add(String field, Condition condition) {
        fields.add(findField(field));
        conditions.add(condition);
        return this;
    }

    // results keep their own copy, so later conditions on this query do not change them
    private RealmQuery<E> copy() {
        RealmQuery<E> query = new RealmQuery<>(clazz);
        query.fields.addAll(fields);
        query.conditions.addAll(conditions);
        return query;
    }

    /**
     * Only a field declared on the class or one of its superclasses is found. A linked path with
     * dots therefore throws here, though real Realm can query across links.
     */
    private Field findField(String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
