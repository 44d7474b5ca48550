// Stand-in for Realm's Java API on this host (Realm's native core can't run here): the in-memory
// store behind one configuration name, shared by every Realm opened on it for the life of the process.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

/**
 * Tables of stored (managed) model objects, one list per class in insertion order. Reads and
 * writes take the store's monitor; a write transaction also holds the write lock, one thread at a
 * time. Every change bumps {@link #version()}, which live RealmResults compare against; a commit
 * posts each change listener to the Looper it was registered on.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final RealmSchema schema;
    private final Set<Class<?>> classes;
    private long schemaVersion;
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<>());
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<Object>> undo;
    private long version;
    private final Map<Runnable, Handler> listeners = new LinkedHashMap<>();

    private RealmStore(RealmConfiguration configuration) {
        classes = configuration.classes;
        schemaVersion = configuration.schemaVersion;
        schema = new RealmSchema(classes == null ? Collections.emptySet() : classes);
    }

    /** The store of the configuration's name; a higher schema version runs its migration. */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.name);
        if (store == null) {
            store = new RealmStore(configuration);
            STORES.put(configuration.name, store);
        } else if (configuration.schemaVersion > store.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(store.schema), store.schemaVersion, configuration.schemaVersion);
            }
            store.schemaVersion = configuration.schemaVersion;
        }
        return store;
    }

    /**
     * Realm.deleteRealm: the store of that name goes, as its file would; the next open makes a new
     * one. Realms and results still held on the old one see it empty.
     */
    static void delete(RealmConfiguration configuration) {
        RealmStore store;
        // This goes ahead even while Realms on this store are open, where Realm.deleteRealm throws
        // IllegalStateException until all of them are closed.
        synchronized (RealmStore.class) {
            store = STORES.remove(configuration.name);
        }
        if (store == null) return;
        synchronized (store) {
            store.tables.clear();
            store.managed.clear();
            store.version++;
        }
        store.notifyListeners();
    }

    // ------------------------------------------------------------------ transactions

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        synchronized (this) {
            undo = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                undo.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    void commit() {
        requireTransaction();
        synchronized (this) {
            undo = null;
            version++;
        }
        writeLock.unlock();
        notifyListeners();
    }

    /** Puts the tables back as they were at begin (field values set meanwhile stay). */
    void cancel() {
        requireTransaction();
        synchronized (this) {
            tables.clear();
            tables.putAll(undo);
            managed.clear();
            for (List<Object> table : tables.values()) managed.addAll(table);
            undo = null;
            version++;
        }
        writeLock.unlock();
    }

    private void requireTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    synchronized long version() {
        return version;
    }

    /** A stored RealmList changed in place. */
    synchronized void touch() {
        requireTransaction();
        version++;
    }

    // ------------------------------------------------------------------ reads

    private List<Object> table(Class<?> type) {
        return tables.computeIfAbsent(type, k -> new ArrayList<>());
    }

    /**
     * Classes queried or stored directly must be in the configuration's modules. Objects they link
     * to are stored whatever their class.
     */
    private void checkClass(Class<?> type) {
        if (classes != null && !classes.contains(type)) {
            throw new IllegalArgumentException(type.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> type) {
        checkClass(type);
        return new ArrayList<>((List<E>) table(type));
    }

    synchronized boolean isEmpty() {
        for (List<Object> table : tables.values()) {
            if (!table.isEmpty()) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ writes

    /**
     * Stores a copy of an unmanaged object (its model fields and RealmList elements recursively)
     * and returns the managed copy; a managed object comes back as it is. An existing primary key
     * throws, or with update is overwritten in place.
     */
    synchronized <E> E copy(E object, boolean update) {
        requireTransaction();
        checkClass(object.getClass());
        E copy = copy(object, update, new IdentityHashMap<>());
        version++;
        return copy;
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object, boolean update, Map<Object, Object> done) {
        if (managed.contains(object)) return object;
        if (done.containsKey(object)) return (E) done.get(object);
        Class<?> type = object.getClass();
        List<Object> table = table(type);
        Object target = null;
        Field primaryKey = primaryKey(type);
        // With update but no @PrimaryKey field, this stub goes on to insert a new row, where
        // Realm's copyToRealmOrUpdate throws IllegalArgumentException.
        if (primaryKey != null) {
            Object key = get(primaryKey, object);
            for (Object row : table) {
                if (key == null ? get(primaryKey, row) == null : key.equals(get(primaryKey, row))) target = row;
            }
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key);
            }
        }
        if (target == null) {
            // The managed copy is a plain instance of the model class, made by its no-argument
            // constructor even if that constructor is private, where Realm returns a generated
            // proxy subclass, so getClass() differs.
            target = newInstance(type);
            // The key first, so that a nested object looking up its own key does not find this row.
            if (primaryKey != null) set(primaryKey, target, get(primaryKey, object));
            table.add(target);
            managed.add(target);
            if (target instanceof RealmObject) ((RealmObject) target).realmStore = this;
        }
        done.put(object, target);
        for (Field field : fields(type)) {
            Object value = get(field, object);
            if (value instanceof RealmModel) {
                value = copy(value, update, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? copy(element, update, done) : element);
                }
                list.store = this;
                value = list;
            }
            set(field, target, value);
        }
        return (E) target;
    }

    /** Deletes stored objects and, as Realm does, drops links and list entries pointing at them. */
    synchronized void delete(Collection<?> objects) {
        requireTransaction();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Object object : objects) {
            if (managed.remove(object)) gone.add(object);
        }
        if (gone.isEmpty()) return;
        for (List<Object> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        for (List<Object> table : tables.values()) {
            for (Object row : table) {
                for (Field field : fields(row.getClass())) {
                    Object value = get(field, row);
                    if (value instanceof RealmModel && gone.contains(value)) {
                        set(field, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    }
                }
            }
        }
        version++;
    }

    synchronized void deleteAll() {
        delete(new ArrayList<>(managed));
    }

    // ------------------------------------------------------------------ change listeners

    /** Registers a listener run on the calling thread's Looper after each commit. */
    void addListener(Runnable listener) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Change listeners need a thread with a Looper");
        }
        synchronized (listeners) {
            listeners.put(listener, new Handler(looper));
        }
    }

    void removeListener(Runnable listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        List<Map.Entry<Runnable, Handler>> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.entrySet());
        }
        for (Map.Entry<Runnable, Handler> target : targets) {
            target.getValue().post(target.getKey());
        }
    }

    // ------------------------------------------------------------------ reflection on model classes

    /** Persisted fields: declared ones up to RealmObject, less static, transient and @Ignore. */
    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || field.isAnnotationPresent(Ignore.class)) continue;
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a field of " + type.getSimpleName());
    }

    /** The element class of a RealmList field, or the field's own type. */
    static Class<?> elementType(Field field) {
        if (RealmList.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return field.getType();
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create " + type.getName(), e);
        }
    }
}
