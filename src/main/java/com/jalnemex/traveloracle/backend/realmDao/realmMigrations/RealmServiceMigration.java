/*
 * Migration for the service data store: a file at version 0 gets the event hub and location
 * classes created, each keyed by a primitive long primary key. equals and hashCode make all
 * instances of this class interchangeable.
 */
package com.jalnemex.traveloracle.backend.realmDao.realmMigrations;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class RealmServiceMigration implements RealmMigration{

    public static int SCHEMA_VERSION = 0;

    /**
     * Equality depends only on the class: every RealmServiceMigration equals every other, and
     * hashCode is the class's hash, so it agrees with equals.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) return false;
        return o instanceof RealmServiceMigration;
    }

    @Override
    public int hashCode() {
        return RealmServiceMigration.class.hashCode();
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Expiration dates and timestamps serve as primary keys, so two locations with the same
        // timestamp cannot both be stored.
        if(oldVersion == 0) {
            schema.create("RealmEventHubDao")
                    .addField("expirationDate", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("token", String.class)
                    .addField("uri", String.class);
            schema.create("RealmLocation")
                    .addField("timestamp", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("latitude", double.class)
                    .addField("longitude", double.class);
        }
    }
}
