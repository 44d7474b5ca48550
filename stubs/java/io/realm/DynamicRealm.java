// Stand-in for Realm's Java API on this host (Realm's native core can't run here): what a
// migration sees of a store, its schema.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
