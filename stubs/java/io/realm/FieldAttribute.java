// Stand-in for Realm's Java API on this host (Realm's native core can't run here).
package io.realm;

public enum FieldAttribute {
    /**
     * Realm also has INDEXED and REQUIRED; this stub has only PRIMARY_KEY.
     */
    PRIMARY_KEY
}
