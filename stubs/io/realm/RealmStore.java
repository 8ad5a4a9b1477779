// Stand-in for Realm Java's storage: the in-memory tables (one list of objects per class) shared
// by the Realm instances of one configuration name, the write transaction and the live results.
// Not part of Realm's API. Fields are read and written by reflection.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final Map<Thread, Realm> instances = new HashMap<>();
    private Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    // The tables as they were at beginTransaction; null when no transaction is open.
    private Map<Class<?>, List<RealmObject>> backup;
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();

    static synchronized RealmStore get(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore();
            STORES.put(name, store);
        }
        return store;
    }

    void begin() {
        if (backup != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        backup = copy(tables);
    }

    void checkInTransaction() {
        if (backup == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void commit() {
        checkInTransaction();
        backup = null;
        refreshLiveResults(true);
    }

    /**
     * Puts the tables back as they were. Field values written into objects that were already
     * stored are not undone.
     */
    void cancel() {
        checkInTransaction();
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.realmStore = null;
            }
        }
        for (List<RealmObject> table : backup.values()) {
            for (RealmObject object : table) {
                object.realmStore = this;
                object.realmDeleted = false;
            }
        }
        tables = backup;
        backup = null;
        refreshLiveResults(false);
    }

    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /**
     * Stores obj and what its RealmObject and list fields reach, each in its own class's table.
     * With a primary key already stored, update copies the new values into the stored object and
     * returns it (links to obj are pointed at it); without update it throws.
     */
    @SuppressWarnings("unchecked")
    RealmObject save(RealmObject obj, boolean update, Map<RealmObject, RealmObject> done) {
        RealmObject saved = done.get(obj);
        if (saved != null) {
            return saved;
        }
        List<RealmObject> table = table(obj.getClass());
        RealmObject target = obj;
        Field key = primaryKey(obj.getClass());
        if (key != null) {
            Object keyValue = read(key, obj);
            for (RealmObject stored : table) {
                if (stored != obj && equal(keyValue, read(key, stored))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + keyValue);
                    }
                    target = stored;
                    break;
                }
            }
        }
        done.put(obj, target);
        for (Field field : fields(obj.getClass())) {
            Object value = read(field, obj);
            if (value instanceof RealmObject) {
                value = save((RealmObject) value, update, done);
            } else if (value instanceof List) {
                List<Object> list = (List<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof RealmObject) {
                        list.set(i, save((RealmObject) list.get(i), update, done));
                    }
                }
            }
            write(field, target, value);
        }
        if (target == obj && (obj.realmStore != this || obj.realmDeleted)) {
            table.add(obj);
            obj.realmStore = this;
            obj.realmDeleted = false;
        }
        return target;
    }

    void delete(RealmObject object) {
        List<RealmObject> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        object.realmDeleted = true;
    }

    void deleteAll() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.realmDeleted = true;
            }
        }
        tables = new LinkedHashMap<>();
    }

    void register(RealmResults<?> results) {
        liveResults.add(new WeakReference<RealmResults<?>>(results));
    }

    /**
     * Re-runs the query of every live result of an open Realm, then, if notify, calls their
     * listeners.
     */
    private void refreshLiveResults(boolean notify) {
        List<RealmResults<?>> open = new ArrayList<>();
        for (WeakReference<RealmResults<?>> reference : new ArrayList<>(liveResults)) {
            RealmResults<?> results = reference.get();
            if (results == null || results.realm.isClosed()) {
                liveResults.remove(reference);
            } else {
                results.refresh();
                open.add(results);
            }
        }
        if (notify) {
            for (RealmResults<?> results : open) {
                if (!results.realm.isClosed()) {
                    results.notifyListeners();
                }
            }
        }
    }

    private static Map<Class<?>, List<RealmObject>> copy(Map<Class<?>, List<RealmObject>> tables) {
        Map<Class<?>, List<RealmObject>> copy = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    // ---- reflection ----

    /**
     * The stored fields: declared fields of the class and its superclasses below RealmObject,
     * without static and transient ones.
     */
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' does not exist in class " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks a dotted field path against the classes, following links and list elements, as
     * Realm does when a query is built.
     */
    static void checkPath(Class<?> clazz, String path) {
        Class<?> current = clazz;
        for (String name : path.split("\\.")) {
            if (current == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' in '" + path + "' follows a field that is not a link");
            }
            Field field = field(current, name);
            Class<?> next = field.getType();
            if (List.class.isAssignableFrom(next)) {
                Type type = field.getGenericType();
                Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
                next = element instanceof Class ? (Class<?>) element : null;
            }
            current = next != null && RealmObject.class.isAssignableFrom(next) ? next : null;
        }
    }

    /**
     * Adds to out the values at the dotted path: a link is followed, a list gives every element,
     * and a null link ends that branch with no value.
     */
    static void collect(Object object, String[] path, int index, List<Object> out) {
        if (index == path.length) {
            out.add(object);
            return;
        }
        if (object == null) {
            return;
        }
        Object value = read(field(object.getClass(), path[index]), object);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                collect(element, path, index + 1, out);
            }
        } else {
            collect(value, path, index + 1, out);
        }
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
