// Stand-in for Realm's Java API on this host (Realm's native core can't run here).
package io.realm;

/** String matching in queries. */
public enum Case {
    SENSITIVE, INSENSITIVE
}
