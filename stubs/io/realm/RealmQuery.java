// Stand-in for Realm Java's io.realm.RealmQuery (the pre-5.0 API the app uses: findAllSorted,
// and distinct returning results). Conditions are joined with AND; a dotted field path follows
// links, and through a list it matches when any element matches.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private String sortField;
    private String distinctField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(new Condition(fieldName) {
            @Override
            boolean matches(Object stored) {
                // A field that is not a String never matches in this stub, unlike Realm, which
                // throws IllegalArgumentException for the type mismatch.
                return value == null ? stored == null : value.equals(stored);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Long value) {
        return add(new Condition(fieldName) {
            @Override
            boolean matches(Object stored) {
                // Any Number field is compared by its long value in this stub, so a stored 2.5
                // equals 2L; Realm throws when the field is not an integer type.
                return value == null ? stored == null : stored instanceof Number && ((Number) stored).longValue() == value;
            }
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        // An empty array gives a condition that nothing matches in this stub, whereas Realm throws
        // IllegalArgumentException when no values are given.
        final List<String> accepted = Arrays.asList(values);
        return add(new Condition(fieldName) {
            @Override
            boolean matches(Object stored) {
                return accepted.contains(stored);
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return add(new Condition(fieldName) {
            @Override
            boolean matches(Object stored) {
                // A field that is not a String gives false in this stub; Realm throws for the type
                // mismatch.
                if (!(stored instanceof String)) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    return ((String) stored).toLowerCase(Locale.US).contains(value.toLowerCase(Locale.US));
                }
                return ((String) stored).contains(value);
            }
        });
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, copy(sortField, distinctField));
    }

    /**
     * Ascending, nulls first; strings as Realm orders them: letters ignoring case, and a
     * lower-case letter before its upper case.
     */
    public RealmResults<E> findAllSorted(String fieldName) {
        RealmStore.checkPath(clazz, fieldName);
        return new RealmResults<>(realm, copy(fieldName, distinctField));
    }

    /**
     * Keeps the first object for each value of the field.
     */
    public RealmResults<E> distinct(String fieldName) {
        RealmStore.checkPath(clazz, fieldName);
        return new RealmResults<>(realm, copy(sortField, fieldName));
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Long for integer fields, Double otherwise; null when nothing matches.
     */
    public Number max(String fieldName) {
        RealmStore.checkPath(clazz, fieldName);
        Number max = null;
        for (E object : run()) {
            for (Object value : values(object, fieldName)) {
                // A field with no numeric values, such as a String, gives null in this stub; Realm
                // throws IllegalArgumentException for a field that is not int, float or double.
                if (value instanceof Number && (max == null || ((Number) value).doubleValue() > max.doubleValue())) {
                    max = (Number) value;
                }
            }
        }
        if (max == null) {
            return null;
        }
        if (max instanceof Float || max instanceof Double) {
            return Double.valueOf(max.doubleValue());
        }
        return Long.valueOf(max.longValue());
    }

    /**
     * The matching objects in table order, then distinct and sorted as asked.
     */
    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (RealmObject object : realm.store.table(clazz)) {
            if (matchesAll(object)) {
                rows.add(clazz.cast(object));
            }
        }
        if (distinctField != null) {
            Set<Object> seen = new HashSet<>();
            List<E> distinct = new ArrayList<>();
            for (E object : rows) {
                if (seen.add(first(object, distinctField))) {
                    distinct.add(object);
                }
            }
            rows = distinct;
        }
        if (sortField != null) {
            Collections.sort(rows, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Object x = first(a, sortField);
                    Object y = first(b, sortField);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    if (x instanceof String && y instanceof String) {
                        int ignoringCase = ((String) x).compareToIgnoreCase((String) y);
                        return ignoringCase != 0 ? ignoringCase : ((String) y).compareTo((String) x);
                    }
                    return ((Comparable<Object>) x).compareTo(y);
                }
            });
        }
        return rows;
    }

    private boolean matchesAll(RealmObject object) {
        for (Condition condition : conditions) {
            boolean any = false;
            for (Object value : values(object, condition.fieldName)) {
                if (condition.matches(value)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> add(Condition condition) {
        RealmStore.checkPath(clazz, condition.fieldName);
        conditions.add(condition);
        return this;
    }

    private RealmQuery<E> copy(String sortField, String distinctField) {
        RealmQuery<E> copy = new RealmQuery<>(realm, clazz);
        copy.conditions.addAll(conditions);
        copy.sortField = sortField;
        copy.distinctField = distinctField;
        return copy;
    }

    private static List<Object> values(Object object, String fieldName) {
        List<Object> values = new ArrayList<>();
        RealmStore.collect(object, fieldName.split("\\."), 0, values);
        return values;
    }

    private static Object first(Object object, String fieldName) {
        List<Object> values = values(object, fieldName);
        return values.isEmpty() ? null : values.get(0);
    }

    private abstract static class Condition {
        final String fieldName;

        Condition(String fieldName) {
            this.fieldName = fieldName;
        }

        abstract boolean matches(Object stored);
    }
}
