/*
 * Its single field has the same name, val, as RealmStringPossibleAnswer's field.
 */
package com.jalnemex.traveloracle.backend.responseDao.courseResponse;

/**
 * One possible answer of a course question; stored as RealmStringPossibleAnswer.
 */
public class ResponseStringPossibleAnswer {
    private String val;
}
