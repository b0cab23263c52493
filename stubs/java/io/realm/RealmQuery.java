// Stand-in for Realm Java (io.realm.RealmQuery): conditions on the models' Java fields, read by
// reflection. Conditions are and-ed; or() starts another branch of the current group, and
// beginGroup()/endGroup() nest a group as one condition. Field names and value types are checked
// like the real library does (IllegalArgumentException).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm.Store store;
    private final Class<E> clazz;
    /** Open groups, innermost first; a group is a list of branches, a branch a list of conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<Object> order;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    /**
     * Only String, Integer, Long and Boolean overloads exist here, while Realm Java's equalTo also
     * takes a Case argument and Double, Float, Short, Byte and Date values.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        return test(field, String.class, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return test(field, Number.class, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return test(field, Number.class, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return test(field, Boolean.class, v -> Objects.equals(v, value));
    }

    /**
     * Range conditions take only a long bound here, so a double field is compared against a whole
     * number; Realm Java also has int, double, float and Date overloads.
     */
    public RealmQuery<E> greaterThan(String field, long value) {
        return test(field, Number.class, v -> compare(v, value, c -> c > 0));
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return test(field, Number.class, v -> compare(v, value, c -> c >= 0));
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return test(field, Number.class, v -> compare(v, value, c -> c < 0));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return test(field, Number.class, v -> compare(v, value, c -> c <= 0));
    }

    public RealmQuery<E> between(String field, long from, long to) {
        return test(field, Number.class, v -> compare(v, from, c -> c >= 0) && compare(v, to, c -> c <= 0));
    }

    /**
     * No Case argument exists here, so matching is always case-sensitive, whereas Realm Java's
     * contains also accepts Case.INSENSITIVE.
     */
    public RealmQuery<E> contains(String field, String value) {
        if (value == null) throw new IllegalArgumentException("Non-null 'value' required for contains().");
        return test(field, String.class, v -> v != null && ((String) v).contains(value));
    }

    /**
     * Only an Integer array is accepted here; Realm Java's in also has String, Long, Double,
     * Boolean and other array overloads.
     */
    public RealmQuery<E> in(String field, Integer[] values) {
        if (values == null || values.length == 0) throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        final Integer[] copy = values.clone();
        return test(field, Number.class, v -> {
            for (Integer value : copy) if (same(v, value)) return true;
            return false;
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without a matching beginGroup().");
        return add(matcher(groups.pop()));
    }

    public RealmQuery<E> or() {
        List<List<Predicate<Object>>> group = groups.peek();
        if (group.get(group.size() - 1).isEmpty()) throw new UnsupportedOperationException("Missing left-hand side of OR");
        group.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        return sort(new String[] {field}, new Sort[] {order});
    }

    public RealmQuery<E> sort(String field1, Sort order1, String field2, Sort order2) {
        return sort(new String[] {field1, field2}, new Sort[] {order1, order2});
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        order = comparator(clazz, fields, orders);
        return this;
    }

    /**
     * No check is made here that the Realm is still open or used on its own thread, unlike Realm
     * Java, whose findAll throws IllegalStateException in those cases.
     */
    public RealmResults<E> findAll() {
        if (groups.size() > 1) throw new UnsupportedOperationException("Missing endGroup() for a beginGroup().");
        final Predicate<Object> match = matcher(groups.peek());
        final Comparator<Object> sorting = order;
        return new RealmResults<>(store, clazz, () -> {
            List<E> rows = store.rows(clazz);
            rows.removeIf(match.negate());
            if (sorting != null) rows.sort(sorting);
            return rows;
        });
    }

    public E findFirst() {
        List<E> rows = findAll().rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return findAll().rows().size();
    }

    private RealmQuery<E> test(String field, Class<?> expected, Predicate<Object> condition) {
        final Field f = Realm.field(clazz, field);
        Class<?> kind = Realm.kind(f.getType());
        boolean fits = expected == Number.class ? kind == Long.class || kind == Double.class : kind == expected;
        if (!fits) throw new IllegalArgumentException("Field '" + field + "': type mismatch. Was " + f.getType().getSimpleName() + ", expected " + expected.getSimpleName() + ".");
        return add(row -> condition.test(Realm.get(f, row)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    /** A row matches a group when every condition of one of its branches holds. */
    private static Predicate<Object> matcher(List<List<Predicate<Object>>> group) {
        final List<List<Predicate<Object>>> branches = new ArrayList<>();
        for (List<Predicate<Object>> branch : group) branches.add(new ArrayList<>(branch));
        return row -> {
            for (List<Predicate<Object>> branch : branches) {
                boolean all = true;
                for (Predicate<Object> condition : branch) {
                    if (!condition.test(row)) {
                        all = false;
                        break;
                    }
                }
                if (all) return true;
            }
            return false;
        };
    }

    private static boolean same(Object value, Number wanted) {
        if (value == null || wanted == null) return value == wanted;
        return compare(value, wanted, c -> c == 0);
    }

    private static boolean compare(Object value, Number bound, IntPredicate accept) {
        if (!(value instanceof Number) || bound == null) return false;
        return accept.test(compareValues(value, bound));
    }

    static int compareValues(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean whole = Realm.kind(x.getClass()) == Long.class && Realm.kind(y.getClass()) == Long.class;
            return whole ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
        }
        @SuppressWarnings("unchecked") Comparable<Object> c = (Comparable<Object>) a;
        return c.compareTo(b);
    }

    static Comparator<Object> comparator(Class<?> clazz, String[] fields, Sort[] orders) {
        if (fields == null || orders == null || fields.length == 0 || fields.length != orders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        Comparator<Object> all = null;
        for (int i = 0; i < fields.length; i++) {
            final Field f = Realm.field(clazz, fields[i]);
            Comparator<Object> one = (a, b) -> compareValues(Realm.get(f, a), Realm.get(f, b));
            if (orders[i] == Sort.DESCENDING) one = one.reversed();
            all = all == null ? one : all.thenComparing(one);
        }
        return all;
    }
}
