/*
 * Upgrades the public content store's Realm schema step by step from any older version up to 8.
 * Each block before the last ends by incrementing oldVersion, so a file at version 2 runs the
 * blocks for 2 through 7 in order within one migrate call. The blocks must therefore stay in
 * ascending order, and each must leave the schema as the next one expects. The steps make key
 * fields optional, add list and scalar fields, and create the message class.
 */
package com.jalnemex.traveloracle.backend.realmDao.realmMigrations;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmPublicMigration implements RealmMigration{

    /**
     * Highest version the migrate blocks lead to: stored versions 0 through 7 each step up until
     * they reach 8.
     */
    public static int SCHEMA_VERSION = 8;

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if(oldVersion == 0) {

            RealmObjectSchema realmAdviceDao = schema.get("RealmAdviceDao");
            if (realmAdviceDao.isRequired("id"))
                realmAdviceDao.setRequired("id", false);

            RealmObjectSchema realmArticleDao = schema.get("RealmArticleDao");
            if (realmArticleDao.isRequired("id"))
                realmArticleDao.setRequired("id", false);

            RealmObjectSchema realmCategoryDao = schema.get("RealmCategoryDao");
            if (realmCategoryDao.isRequired("id"))
                realmCategoryDao.setRequired("id", false);

            RealmObjectSchema realmCountryDao = schema.get("RealmCountryDao");
            if (realmCountryDao.isRequired("IsoCode"))
                realmCountryDao.setRequired("IsoCode", false);

            RealmObjectSchema realmDiseaseDao = schema.get("RealmDiseaseDao");
            if (realmDiseaseDao.isRequired("Id"))
                realmDiseaseDao.setRequired("Id", false);

            RealmObjectSchema realmNameTextDao = schema.get("RealmNameTextDao");
            if (realmNameTextDao.isRequired("id"))
                realmNameTextDao.setRequired("id", false);

            RealmObjectSchema realmSubcategoryDao = schema.get("RealmSubcategoryDao");
            if (realmSubcategoryDao.isRequired("id"))
                realmSubcategoryDao.setRequired("id", false);

            // Advancing oldVersion here lets the version 1 block run next in the same call.
            oldVersion++;
        }

        if(oldVersion == 1) {
            RealmObjectSchema realmAlertDao = schema.get("RealmAlertDao");
            // Adds a list of RealmString objects to alerts; RealmString must already exist in the
            // schema, since schema.get looks it up by name.
            realmAlertDao.addRealmListField("CountryList", schema.get("RealmString"));
            oldVersion++;
        }

        if(oldVersion == 2) {
            // Creates the message class with boxed types, so timestamp and the two flags become
            // nullable columns rather than required primitives.
            schema.create("RealmMessageDao")
                    .addField("id", String.class)
                    .addField("timestamp", Long.class)
                    .addField("from", String.class)
                    .addField("title", String.class)
                    .addField("body", String.class)
                    .addField("is_status_request", Boolean.class)
                    .addField("is_read", Boolean.class)
                    .addField("ok_action", String.class)
                    .addField("assist_action", String.class)
                    .addField("acknowledged_action", String.class)
                    .addField("type", String.class);
            oldVersion++;
        }

        if(oldVersion == 3) {
            RealmObjectSchema realmArticleDao = schema.get("RealmArticleDao");
            // The hasField guard lets both this step and the version 4 step add the
            // self-referencing Articles list without adding it twice.
            if(!realmArticleDao.hasField("Articles")) {
                realmArticleDao.addRealmListField("Articles", schema.get("RealmArticleDao"));
            }
            RealmObjectSchema realmCountryDao = schema.get("RealmCountryDao");
            // watchTime uses the boxed Long type, so it is created nullable, and the isRequired
            // check keeps it optional.
            realmCountryDao.addField("watchTime", Long.class);
            if(realmCountryDao.isRequired("watchTime"))
                realmCountryDao.setRequired("watchTime", false);
            oldVersion++;
        }

        if(oldVersion == 4) {
            // Re-checks the Articles list so that a file reaching version 5 always has it; the
            // guard makes this a no-op when version 3 already added it.
            RealmObjectSchema realmArticleDao = schema.get("RealmArticleDao");
            if(!realmArticleDao.hasField("Articles")) {
                realmArticleDao.addRealmListField("Articles", schema.get("RealmArticleDao"));
            }
            oldVersion++;
        }

        if(oldVersion == 5) {
            RealmObjectSchema realmCategoryDao = schema.get("RealmCategoryDao");
            // the old list is dropped and recreated as a list of categories
            if(realmCategoryDao.hasField("SubCategories"))
                realmCategoryDao.removeField("SubCategories");
            // removeField discards the stored list contents, so categories lose their previous
            // subcategory links at this step; the new list references RealmCategoryDao itself.
            realmCategoryDao.addRealmListField("SubCategories", schema.get("RealmCategoryDao"));
            oldVersion++;
        }

        if(oldVersion == 6) {
            RealmObjectSchema realmCountryDao = schema.get("RealmCountryDao");
            if(!realmCountryDao.hasField("IsLoaded")) {
                // IsLoaded uses primitive boolean, so it becomes a required column and existing
                // rows take false.
                realmCountryDao.addField("IsLoaded", boolean.class);
            }
            oldVersion++;
        }

        if(oldVersion == 7) {
            RealmObjectSchema realmCountryDao = schema.get("RealmCountryDao");
            if(!realmCountryDao.hasField("Hash")) {
                // Final step, reaching version 8, so it does not advance oldVersion; Hash is a
                // String and therefore nullable.
                realmCountryDao.addField("Hash", String.class);
            }
        }
    }
}
