// Stand-in for Realm Java (io.realm.RealmResults): the rows a query found, as a read-only list. Like
// the real one it is live: it runs its query again after each committed transaction, and it stays
// readable after its Realm is closed. Iterators walk a snapshot.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Of the aggregates, only sum exists here; Realm Java's results also offer min, max, average and
 * where().
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final Supplier<List<E>> query;
    private List<E> rows;
    private long seen;

    RealmResults(Realm.Store store, Class<E> clazz, Supplier<List<E>> query) {
        this.store = store;
        this.clazz = clazz;
        this.query = query;
        seen = store.version();
        rows = query.get();
    }

    /**
     * The query reruns on the next read after the store version moves, on any thread; Realm Java
     * updates results only on a Looper thread or after refresh().
     */
    List<E> rows() {
        long version = store.version();
        if (version != seen) {
            rows = query.get();
            seen = version;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        List<E> list = rows();
        if (index < 0 || index >= list.size()) throw new ArrayIndexOutOfBoundsException("Index: " + index + ", size: " + list.size());
        return list.get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    public RealmResults<E> sort(String field, Sort order) {
        final Comparator<Object> comparator = RealmQuery.comparator(clazz, new String[] {field}, new Sort[] {order});
        return new RealmResults<>(store, clazz, () -> {
            List<E> sorted = new ArrayList<>(rows());
            sorted.sort(comparator);
            return sorted;
        });
    }

    public Number sum(String field) {
        Field f = Realm.field(clazz, field);
        Class<?> type = Realm.kind(f.getType());
        if (type != Long.class && type != Double.class) throw new IllegalArgumentException("Field '" + field + "' is not a number.");
        long whole = 0;
        double real = 0;
        for (E row : rows()) {
            Number value = (Number) Realm.get(f, row);
            if (value == null) continue;
            whole += value.longValue();
            real += value.doubleValue();
        }
        if (type == Double.class) return real;
        return whole;
    }

    public boolean deleteAllFromRealm() {
        List<E> doomed = rows();
        if (doomed.isEmpty()) return false;
        store.remove(doomed);
        rows = new ArrayList<>();
        return true;
    }
}
