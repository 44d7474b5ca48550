/*
 * A key-value row for profile and settings data in Realm; code writes the key and value and reads
 * them back.
 */
package com.jalnemex.traveloracle.backend.realmDao.privateData;

import io.realm.RealmObject;

/**
 * A profile or settings value under a key from ProfileFragment.DbPrefTypes. Queried by Key; rowId
 * keeps the row id of the old SQLite table.
 */
public class RealmPreferenceDao extends RealmObject {
    private int rowId;
    /**
     * Not a primary key, so Realm allows two rows with the same key; a writer must update the
     * existing row to keep a single value per key.
     */
    private String Key;
    private String Value;

    public RealmPreferenceDao() {
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
