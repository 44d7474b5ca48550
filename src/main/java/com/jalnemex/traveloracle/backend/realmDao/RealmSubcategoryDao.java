/*
 * A schema-only Realm model with a string primary key and no accessors.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Former target of RealmCategoryDao.SubCategories, which migration step 5 replaced with a list of
 * categories. Kept so the public realm's schema still holds it.
 */
public class RealmSubcategoryDao extends RealmObject {
    /**
     * Ids must be unique among these rows.
     */
    @PrimaryKey
    private String id;

    public RealmSubcategoryDao() {
    }
}
