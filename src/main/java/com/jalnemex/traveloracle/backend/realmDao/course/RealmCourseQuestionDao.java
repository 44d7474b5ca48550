/*
 * A Realm model of one quiz question. It holds the correct answer id, the answer id the user gave,
 * the possible answers as linked rows, and a flag for an answer not yet sent. Only the given
 * answer and that flag have setters.
 */
package com.jalnemex.traveloracle.backend.realmDao.course;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Quiz question stored in Realm with one row per id, built from ResponseCourseQuestionDao.
 * NotSyncronized is local only: it marks an answer not yet sent to the backend.
 */
public class RealmCourseQuestionDao extends RealmObject {
    @PrimaryKey
    private int id;
    private String Description;
    private int CorrectAnswerID;
    /**
     * Changed through setProvidedAnswerID; it is one of the two fields that code can change after
     * Realm filled the row.
     */
    private int ProvidedAnswerID;
    private RealmList<RealmStringPossibleAnswer> PossibleAnswers;
    /**
     * A primitive boolean, so a question row that arrives with no value for it starts as false.
     */
    private boolean NotSyncronized;

    public RealmCourseQuestionDao() {
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return Description;
    }

    public int getCorrectAnswerID() {
        return CorrectAnswerID;
    }

    public int getProvidedAnswerID() {
        return ProvidedAnswerID;
    }

    public void setProvidedAnswerID(int providedAnswerID) {
        ProvidedAnswerID = providedAnswerID;
    }

    public RealmList<RealmStringPossibleAnswer> getPossibleAnswers() {
        return PossibleAnswers;
    }

    public boolean getNotSyncronized() {
        return NotSyncronized;
    }

    public void setNotSyncronized(boolean notSyncronized) {
        NotSyncronized = notSyncronized;
    }
}
