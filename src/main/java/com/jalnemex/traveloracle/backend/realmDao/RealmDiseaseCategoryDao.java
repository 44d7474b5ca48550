/*
 * Realm-stored group of diseases with a name, a description and the ids of its diseases, listed
 * from RealmCountryDao.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RealmDiseaseCategoryDao extends RealmObject {

    private String Name;
    private String Description;
    /**
     * Ids are kept as wrapped strings, not Realm links, so this list holds ids only, not the
     * disease objects.
     */
    private RealmList<RealmString> DiseaseIds;

    public RealmDiseaseCategoryDao() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public RealmList<RealmString> getDiseaseIds() {
        return DiseaseIds;
    }

    public void setDiseaseIds(RealmList<RealmString> diseaseIds) {
        DiseaseIds = diseaseIds;
    }
}
