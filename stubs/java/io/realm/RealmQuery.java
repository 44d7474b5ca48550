// Stand-in for Realm's Java API on this host (Realm's native core can't run here): conditions on
// Java field names of the models ("a.b" follows a link or any element of a RealmList).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final RealmStore store;
    private final Class<?> type;
    private final Supplier<List<E>> source;
    /** Open groups, innermost first; a group is a list of or-ed alternatives of and-ed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    /** type may be null (query on a RealmList): field names are then checked on the rows. */
    RealmQuery(RealmStore store, Class<?> type, Supplier<List<E>> source) {
        this.store = store;
        this.type = type;
        this.source = source;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    /**
     * Case.INSENSITIVE here, as in contains, ignores case for any letter the JDK folds, where
     * Realm does so only for Latin-1 characters.
     */
    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return test(fieldName, v -> casing == Case.INSENSITIVE && v instanceof String && value != null
                ? ((String) v).equalsIgnoreCase(value) : Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return test(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return test(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return test(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return test(fieldName, v -> v instanceof String && (casing == Case.INSENSITIVE
                ? ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                : ((String) v).contains(value)));
    }

    /**
     * A RealmList field with elements, or a String field other than "": as in Realm, whose size of a
     * null string is null and so not 0, a null String counts as not empty.
     */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        check(fieldName);
        return add(row -> values(row, fieldName).stream().anyMatch(v -> v instanceof String ? !((String) v).isEmpty()
                : v instanceof Collection ? !((Collection<?>) v).isEmpty()
                : v == null && !fieldName.contains(".") && RealmStore.field(row.getClass(), fieldName).getType() == String.class));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without beginGroup()");
        return add(compile(groups.pop()));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        check(fieldName);
        Comparator<Object> order = (a, b) -> compare(first(a, fieldName), first(b, fieldName));
        sorts.add(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return this;
    }

    /** Live results: they run this query again whenever the store has changed since. */
    public RealmResults<E> findAll() {
        Predicate<Object> filter = compile(groups.getLast());
        Comparator<Object> order = sorts.stream().reduce(Comparator::thenComparing).orElse(null);
        return new RealmResults<>(store, type, () -> {
            List<E> rows = new ArrayList<>();
            for (E row : source.get()) {
                if (filter.test(row)) rows.add(row);
            }
            if (order != null) rows.sort(order);
            return rows;
        });
    }

    public E findFirst() {
        List<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return findAll().size();
    }

    // ------------------------------------------------------------------ conditions

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    /** A row matches when any value the path reaches passes. */
    private RealmQuery<E> test(String fieldName, Predicate<Object> valueTest) {
        check(fieldName);
        return add(row -> values(row, fieldName).stream().anyMatch(valueTest));
    }

    /** Frozen copy of a group: true when all conditions of any alternative hold. */
    private static Predicate<Object> compile(List<List<Predicate<Object>>> group) {
        List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        for (List<Predicate<Object>> conditions : group) alternatives.add(new ArrayList<>(conditions));
        return row -> alternatives.stream().anyMatch(all -> all.stream().allMatch(c -> c.test(row)));
    }

    /** Fails on a field name the model class doesn't have, as Realm does. */
    private void check(String path) {
        Class<?> current = type;
        for (String name : path.split("\\.")) {
            if (current == null) return;
            current = RealmStore.elementType(RealmStore.field(current, name));
        }
    }

    private static List<Object> values(Object row, String path) {
        String[] names = path.split("\\.");
        List<Object> current = Collections.singletonList(row);
        for (int i = 0; i < names.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object object : current) {
                if (object == null) continue;
                Field field = RealmStore.field(object.getClass(), names[i]);
                Object value = RealmStore.get(field, object);
                if (i < names.length - 1 && value instanceof Collection) {
                    next.addAll((Collection<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    private static Object first(Object row, String path) {
        List<Object> values = values(row, path);
        return values.isEmpty() ? null : values.get(0);
    }

    private static boolean sameNumber(Object value, Number number) {
        if (value instanceof Number && number != null) {
            return ((Number) value).longValue() == number.longValue();
        }
        return Objects.equals(value, number);
    }

    /** Nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }
}
