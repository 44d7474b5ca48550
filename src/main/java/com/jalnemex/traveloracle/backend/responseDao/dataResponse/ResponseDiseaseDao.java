/*
 * Holds a disease's id, name and description. setName lets code rewrite the name before the object
 * is stored.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

/**
 * One disease of the app data; stored as RealmDiseaseDao through JSON, so the field names are the
 * Realm model's.
 */
public class ResponseDiseaseDao {
    private String Id;
    private String Name;
    private String Description;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
