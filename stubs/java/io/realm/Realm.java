// Stand-in for Realm Java (io.realm.Realm): an in-memory object store, one per configuration name,
// kept for the life of the process. Stores hold the model instances themselves: writes put copies
// in (updating the row with the same @PrimaryKey), queries return the stored ("managed") instances,
// copyFromRealm returns detached copies. Like the real library: instances are shared and counted
// per thread, writes need a write transaction (one writer per store; failures roll back), and a
// closed instance or one used from another thread throws. Async transactions run on the caller's
// thread, at once or right after its current transaction.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> threadInstances = ThreadLocal.withInitial(HashMap::new);
    private static final Map<Class<?>, Model> models = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private final Thread thread = Thread.currentThread();
    private int refCount;
    private boolean inTransaction;
    /** Each row with a copy of its fields, taken at beginTransaction so a cancel can restore them. */
    private List<RealmObject[]> before;
    /** Async transactions asked for while this instance was in a transaction. */
    private final List<Runnable> waiting = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Map<String, Realm> mine = threadInstances.get();
        Realm realm = mine.get(configuration.name);
        if (realm == null || realm.refCount == 0) {
            Store store;
            synchronized (Realm.class) {
                store = stores.get(configuration.name);
                if (store == null) {
                    store = new Store();
                    stores.put(configuration.name, store);
                }
                // Opening with a higher schema version only raises the stored one here, with no
                // migration and no error, whereas Realm Java runs the configuration's migration or
                // throws RealmMigrationNeededException. A later migrateRealm with the same
                // configuration then finds nothing to do.
                store.schemaVersion = Math.max(store.schemaVersion, configuration.schemaVersion);
                store.openCount++;
            }
            realm = new Realm(configuration, store);
            mine.put(configuration.name, realm);
        }
        realm.refCount++;
        return realm;
    }

    /** Drops the store of that name; it must not be open on any thread. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        Store store;
        synchronized (Realm.class) {
            store = stores.get(configuration.name);
            if (store == null) return true;
            if (store.openCount > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file: " + configuration.name);
            }
            stores.remove(configuration.name);
        }
        store.clear(null);
        store.changed();
        return true;
    }

    /** Runs the migration when the stored schema version is lower than the configuration's. */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration) throws FileNotFoundException {
        Store store;
        synchronized (Realm.class) {
            store = stores.get(configuration.name);
        }
        if (store == null) throw new FileNotFoundException("Cannot migrate a Realm file that doesn't exist: " + configuration.name);
        synchronized (store) {
            if (store.schemaVersion >= configuration.schemaVersion) return;
            if (migration == null) throw new IllegalArgumentException("RealmMigration must be provided.");
            migration.migrate(new DynamicRealm(configuration), store.schemaVersion, configuration.schemaVersion);
            store.schemaVersion = configuration.schemaVersion;
        }
    }

    public boolean isClosed() {
        checkThread();
        return refCount == 0;
    }

    public boolean isInTransaction() {
        check();
        return inTransaction;
    }

    @Override
    public void close() {
        checkThread();
        if (refCount == 0) return;
        if (--refCount > 0) return;
        if (inTransaction) cancel();
        synchronized (Realm.class) {
            store.openCount--;
        }
        threadInstances.get().remove(configuration.name, this);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        check();
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        check();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.name);
        store.writeLock.lock();
        inTransaction = true;
        before = store.snapshot();
    }

    public void commitTransaction() {
        check();
        if (!inTransaction) throw new IllegalStateException("Cannot commit a transaction: the Realm is not in a write transaction.");
        endTransaction();
    }

    private void cancel() {
        store.restore(before);
        endTransaction();
    }

    private void endTransaction() {
        before = null;
        inTransaction = false;
        store.changed();
        store.writeLock.unlock();
        runWaiting();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (inTransaction) cancel();
            throw e;
        }
        if (inTransaction) commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        check();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        final RealmConfiguration config = configuration;
        // The queued transaction runs on this thread, and any exception it throws propagates to
        // whatever triggers the run: this call, or the commit or cancel that ends the current
        // transaction. Realm Java runs it on a background thread instead.
        waiting.add(() -> {
            try (Realm realm = getInstance(config)) {
                realm.executeTransaction(transaction);
            }
            if (onSuccess != null) onSuccess.onSuccess();
        });
        if (!inTransaction) runWaiting();
    }

    private void runWaiting() {
        while (!waiting.isEmpty() && !inTransaction) waiting.remove(0).run();
    }

    public void insert(RealmObject object) {
        write(object, false);
    }

    public void insertOrUpdate(RealmObject object) {
        write(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) write(object, true);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return write(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) managed.add(write(object, true));
        return managed;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        check();
        if (object == null || object.store == null || object.removed) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        check();
        if (objects == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copyFromRealm(object));
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWrite();
        store.clear(clazz);
    }

    private <E extends RealmObject> E write(E object, boolean update) {
        checkWrite();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return store.put(object, update);
    }

    private void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    private void check() {
        checkThread();
        if (refCount == 0) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkWrite() {
        check();
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    // ---- reflection over the models -------------------------------------------------------------

    /** What the store needs to know about a model class: its no-arg constructor, fields and key. */
    static final class Model {
        final Constructor<?> constructor;
        final List<Field> fields = new ArrayList<>();
        Field key;

        Model(Class<?> clazz) {
            try {
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(clazz.getName() + " must have a no-argument constructor.", e);
            }
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Fields marked @Ignore are kept and copied here, whereas Realm Java does not
                    // persist them; only static, transient and synthetic fields are left out.
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.add(f);
                    if (key == null && f.isAnnotationPresent(PrimaryKey.class)) key = f;
                }
            }
        }
    }

    static Model model(Class<?> clazz) {
        synchronized (models) {
            Model model = models.get(clazz);
            if (model == null) {
                model = new Model(clazz);
                models.put(clazz, model);
            }
            return model;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : model(clazz).fields) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    /** Long for whole numbers, Double for floating point, Boolean for booleans, else the type itself. */
    static Class<?> kind(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) return Boolean.class;
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return Double.class;
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) return Long.class;
        return type;
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A detached copy: a new instance with each field copied (byte arrays and models copied too). */
    @SuppressWarnings("unchecked")
    static <E> E copy(E source) {
        try {
            E target = (E) model(source.getClass()).constructor.newInstance();
            copyFields(source, target);
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + source.getClass().getName(), e);
        }
    }

    static void copyFields(Object from, Object to) {
        try {
            for (Field f : model(from.getClass()).fields) {
                Object value = f.get(from);
                if (value instanceof byte[]) value = ((byte[]) value).clone();
                else if (value instanceof RealmObject) value = copy(value);
                f.set(to, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the store -------------------------------------------------------------------------------

    /** The rows of one model class, in insertion order, with an index by primary key. */
    static final class Table {
        final Field key;
        final List<RealmObject> rows = new ArrayList<>();
        final Map<Object, RealmObject> byKey = new HashMap<>();

        Table(Class<?> clazz) {
            key = model(clazz).key;
        }

        void add(RealmObject row) {
            rows.add(row);
            if (key != null) byKey.put(get(key, row), row);
        }
    }

    /** One named store. Its methods are synchronized; writes also need writeLock, held by a transaction. */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        private final Map<Class<?>, Table> tables = new HashMap<>();
        /** Counts ended transactions, so results know when to run their query again. */
        private long version;
        long schemaVersion;
        /** Instances open on all threads; guarded by Realm.class. */
        int openCount;

        synchronized long version() {
            return version;
        }

        synchronized void changed() {
            version++;
        }

        private Table table(Class<?> clazz) {
            Table table = tables.get(clazz);
            if (table == null) {
                table = new Table(clazz);
                tables.put(clazz, table);
            }
            return table;
        }

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> rows(Class<E> clazz) {
            Table table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table.rows);
        }

        /** Stores a copy of the object, or with update, copies its fields onto the row with its key. */
        synchronized <E extends RealmObject> E put(E object, boolean update) {
            if (object.store == this && !object.removed) return object;
            Table table = table(object.getClass());
            if (table.key != null) {
                Object key = get(table.key, object);
                @SuppressWarnings("unchecked") E row = (E) table.byKey.get(key);
                if (row != null) {
                    // Realm Java reports a duplicate key as RealmPrimaryKeyConstraintException;
                    // this stub throws IllegalArgumentException, so code that catches only the
                    // former does not see it.
                    if (!update) throw new IllegalArgumentException("Primary key value already exists: " + key + " in " + object.getClass().getSimpleName());
                    copyFields(object, row);
                    return row;
                }
            }
            // The stored row is a plain instance, so assigning its fields changes stored data at
            // once, with no write transaction and no thread check; Realm Java throws when a
            // managed object is changed outside a write transaction.
            E row = copy(object);
            row.store = this;
            row.removed = false;
            table.add(row);
            return row;
        }

        synchronized void remove(Collection<? extends RealmObject> objects) {
            if (!writeLock.isHeldByCurrentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (RealmObject object : objects) {
                if (object.store == this && !object.removed) gone.add(object);
            }
            if (gone.isEmpty()) return;
            for (Table table : tables.values()) {
                table.rows.removeIf(gone::contains);
                table.byKey.values().removeIf(gone::contains);
            }
            for (RealmObject object : gone) object.removed = true;
        }

        /** Empties one table, or all of them when clazz is null. */
        synchronized void clear(Class<?> clazz) {
            for (Map.Entry<Class<?>, Table> entry : tables.entrySet()) {
                if (clazz != null && entry.getKey() != clazz) continue;
                for (RealmObject row : entry.getValue().rows) row.removed = true;
                entry.getValue().rows.clear();
                entry.getValue().byKey.clear();
            }
        }

        synchronized List<RealmObject[]> snapshot() {
            List<RealmObject[]> saved = new ArrayList<>();
            for (Table table : tables.values()) {
                for (RealmObject row : table.rows) saved.add(new RealmObject[] {row, copy(row)});
            }
            return saved;
        }

        synchronized void restore(List<RealmObject[]> saved) {
            clear(null);
            for (RealmObject[] pair : saved) {
                copyFields(pair[1], pair[0]);
                pair[0].removed = false;
                table(pair[0].getClass()).add(pair[0]);
            }
        }
    }
}
