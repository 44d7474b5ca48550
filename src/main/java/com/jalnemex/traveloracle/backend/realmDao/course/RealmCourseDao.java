/*
 * A Realm model of a video course that links its own list of quiz question rows. Realm fills it,
 * and callers read it through the getters.
 */
package com.jalnemex.traveloracle.backend.realmDao.course;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Course stored in Realm with one row per Id, built from ResponseCourseDao.
 */
public class RealmCourseDao extends RealmObject {
    private String Title;
    private String Language;
    private String VideoName;
    private boolean Completed;
    private int Percentage;
    /**
     * An int primary key, so no two courses can share a number.
     */
    @PrimaryKey
    private int Id;
    private boolean IsViewed;
    /**
     * Holds links, not copies: the questions are rows of their own, so deleting a course leaves
     * its question rows in Realm.
     */
    private RealmList<RealmCourseQuestionDao> Questions;

    public RealmCourseDao() {
    }

    public String getTitle() {
        return Title;
    }

    public String getLanguage() {
        return Language;
    }

    public String getVideoName() {
        return VideoName;
    }

    public boolean isCompleted() {
        return Completed;
    }

    public RealmList<RealmCourseQuestionDao> getQuestions() {
        return Questions;
    }

    public int getId() {
        return Id;
    }
}
