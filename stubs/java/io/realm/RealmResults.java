// Stand-in for Realm's Java API on this host (Realm's native core can't run here): the live result
// of a query, run again on access whenever its store has changed.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmStore store;
    private final Class<?> type;
    private final Supplier<List<E>> query;
    private final List<Runnable> listeners = new ArrayList<>();
    private List<E> rows;
    private long seenVersion;

    RealmResults(RealmStore store, Class<?> type, Supplier<List<E>> query) {
        this.store = store;
        this.type = type;
        this.query = query;
    }

    /** The current rows (a query on an unmanaged RealmList has no store and always runs again). */
    private synchronized List<E> rows() {
        // This query runs again on any thread once the store version moves, where Realm updates
        // results only on a Looper thread, on refresh or when a write transaction begins.
        long version = store == null ? -1 : store.version();
        if (rows == null || store == null || version != seenVersion) {
            rows = query.get();
            seenVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates the rows as they are now, so deleting or changing rows meanwhile is safe. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, type, this::rows);
    }

    public boolean deleteAllFromRealm() {
        if (store == null) throw new IllegalStateException("Results of an unmanaged list hold no stored objects");
        List<E> deleted = new ArrayList<>(rows());
        store.delete(deleted);
        return !deleted.isEmpty();
    }

    /** Store listener registered for these results (by RealmBasedRecyclerViewAdapter). */
    synchronized void addListener(Runnable listener) {
        if (store == null) return;
        store.addListener(listener);
        listeners.add(listener);
    }

    synchronized void removeListener(Runnable listener) {
        if (store != null) store.removeListener(listener);
        listeners.remove(listener);
    }

    public synchronized void removeAllChangeListeners() {
        for (Runnable listener : listeners) {
            store.removeListener(listener);
        }
        listeners.clear();
    }
}
