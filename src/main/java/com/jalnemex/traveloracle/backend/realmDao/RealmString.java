/*
 * Wraps one String so Realm can keep strings in a RealmList. The no-argument constructor serves
 * Realm, and the other serves code that builds such lists.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import io.realm.RealmObject;

/**
 * One string in a Realm list. The field is named val, so link queries read "CountryList.val".
 */
public class RealmString extends RealmObject {
    private String val;

    public RealmString() {
    }

    public RealmString(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    /**
     * Writes val; the method name differs from the field name.
     */
    public void setString(String val) {
        this.val = val;
    }
}
