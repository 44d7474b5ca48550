/*
 * Realm schema migration for the private data store: when a stored file is at schema version 0, it
 * makes the id field optional on each of six document and medical record classes. Realm calls
 * migrate with the stored and target versions when it opens an older file.
 */
package com.jalnemex.traveloracle.backend.realmDao.realmMigrations;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmPrivateMigration implements RealmMigration{

    public static int SCHEMA_VERSION = 2;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();


        // Only a file stored at version 0 is changed; any other old version passes through with no
        // schema change.
        if(oldVersion == 0) {

            RealmObjectSchema realmDocuments = schema.get("RealmDocuments");
            // The isRequired check makes each change conditional, so a class whose id is already
            // optional is left as it is.
            if (realmDocuments.isRequired("id"))
                realmDocuments.setRequired("id", false);

            RealmObjectSchema realmMedicalDoctor = schema.get("RealmMedicalDoctor");
            if (realmMedicalDoctor.isRequired("id"))
                realmMedicalDoctor.setRequired("id", false);

            RealmObjectSchema realmMedicalHistory = schema.get("RealmMedicalHistory");
            if (realmMedicalHistory.isRequired("id"))
                realmMedicalHistory.setRequired("id", false);

            RealmObjectSchema realmMedicalItem = schema.get("RealmMedicalItem");
            if (realmMedicalItem.isRequired("id"))
                realmMedicalItem.setRequired("id", false);

            RealmObjectSchema realmMedicalMedication = schema.get("RealmMedicalMedication");
            if (realmMedicalMedication.isRequired("id"))
                realmMedicalMedication.setRequired("id", false);

            RealmObjectSchema realmMedicalVaccination = schema.get("RealmMedicalVaccination");
            if (realmMedicalVaccination.isRequired("id"))
                realmMedicalVaccination.setRequired("id", false);
        }
    }
}
