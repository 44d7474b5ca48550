// Stand-in for Realm's Java API on this host (Realm's native core can't run here).
package io.realm;

/** Marks a model class that can be stored in a Realm. */
public interface RealmModel {
}
