// Stand-in for Realm's Java API on this host (Realm's native core can't run here).
package io.realm;

/** Run when a store is opened with a higher schema version than it was created with. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
