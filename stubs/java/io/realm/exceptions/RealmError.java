// Stand-in for Realm's Java API on this host (Realm's native core can't run here).
package io.realm.exceptions;

/** An unrecoverable store failure (the in-memory store raises none; callers catch it). */
public class RealmError extends Error {
    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
