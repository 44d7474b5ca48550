// Stand-in for Realm's Java API on this host (Realm's native core can't run here).
package io.realm.exceptions;

/** A primary key value that is already stored. */
public class RealmPrimaryKeyConstraintException extends RealmException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
