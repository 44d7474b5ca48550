// Stand-in for Realm's Java API on this host (Realm's native core can't run here): a list field of
// a model. In a stored object it holds stored objects; adding an unmanaged one stores it (inside a
// transaction).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    /** Set when the list belongs to a stored object. */
    transient RealmStore store;

    public RealmList() {
    }

    @Override
    public boolean add(E element) {
        super.add(managed(element));
        return true;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, managed(element));
    }

    private E managed(E element) {
        if (store == null) return element;
        store.touch();
        return element instanceof RealmModel ? store.copy(element, true) : element;
    }

    public RealmQuery<E> where() {
        // Also works on an unmanaged list, whereas Realm throws UnsupportedOperationException
        // there.
        return new RealmQuery<>(store, null, () -> new ArrayList<>(this));
    }
}
