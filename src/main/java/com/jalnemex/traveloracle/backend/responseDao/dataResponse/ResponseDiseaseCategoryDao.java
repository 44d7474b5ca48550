package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import java.util.List;

/**
 * A disease category of a country; stored as RealmDiseaseCategoryDao through JSON, where the
 * DiseaseIds strings become RealmString rows.
 */
public class ResponseDiseaseCategoryDao {
    private String Name;
    private String Description;
    private List<String> DiseaseIds;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
