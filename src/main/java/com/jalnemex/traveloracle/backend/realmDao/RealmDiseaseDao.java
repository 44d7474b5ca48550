/*
 * A read-only Realm model of a disease: Realm fills the fields, and callers read them through the
 * getters.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Disease stored in Realm with one row per Id, built from ResponseDiseaseDao.
 */
public class RealmDiseaseDao extends RealmObject {
    /**
     * Primary key, so no two stored diseases can share an Id.
     */
    @PrimaryKey
    private String Id;
    private String Name;
    private String Description;

    public RealmDiseaseDao() {
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }
}
