// Stand-in for Realm's Java API on this host (Realm's native core can't run here): models stay
// plain classes; the stored (managed) instances know their store.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Set when this instance is the stored copy; transient so Gson and the store skip it. */
    transient RealmStore realmStore;

    public boolean isManaged() {
        return realmStore != null;
    }

    public void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(java.util.Collections.singletonList(this));
    }
}
