/*
 * Holds a category's name, description and disease ids. Only the name has accessors; the other
 * fields pass through JSON unchanged.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import com.jalnemex.traveloracle.backend.realmDao.RealmString;

import java.util.List;

/**
 * A disease category of a country; stored as RealmDiseaseCategoryDao through JSON, so the
 * DiseaseIds travel as RealmString objects ({"val": id}), as Realm reads a list of RealmString.
 */
public class ResponseDiseaseCategoryDao {
    private String Name;
    private String Description;
    /**
     * Example: ids a and b appear as [{"val":"a"},{"val":"b"}].
     */
    private List<RealmString> DiseaseIds;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
