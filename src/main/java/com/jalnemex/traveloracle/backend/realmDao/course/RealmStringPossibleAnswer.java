/*
 * Wraps one answer string so Realm can keep the answers in a RealmList; code reads it only through
 * getVal.
 */
package com.jalnemex.traveloracle.backend.realmDao.course;

import io.realm.RealmObject;

/**
 * One possible answer of a course question, built from ResponseStringPossibleAnswer.
 */
public class RealmStringPossibleAnswer extends RealmObject {
    private String val;

    public RealmStringPossibleAnswer() {
    }

    public String getVal() {
        return val;
    }
}
