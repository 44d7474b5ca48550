/*
 * Holds one course as a mutable bean: title, language, video name, a completion flag, a
 * percentage, an id, a viewed flag and its list of questions. Each getter returns the stored field
 * itself and each setter replaces it, with no checks or copying, so a list obtained from
 * getQuestions stays shared with this object.
 */
package com.jalnemex.traveloracle.backend.responseDao.courseResponse;

import java.util.ArrayList;

public class ResponseCourseDao {
    private String Title;
    private String Language;
    private String VideoName;
    private boolean Completed;
    /**
     * A plain int with no range check; it stays 0 until set.
     */
    private int Percentage;
    private int Id;
    private boolean IsViewed;
    /**
     * Null until setQuestions is called.
     */
    private ArrayList<ResponseCourseQuestionDao> Questions;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    public boolean isCompleted() {
        return Completed;
    }

    public void setCompleted(boolean completed) {
        Completed = completed;
    }

    public int getPercentage() {
        return Percentage;
    }

    public void setPercentage(int percentage) {
        Percentage = percentage;
    }

    public ArrayList<ResponseCourseQuestionDao> getQuestions() {
        return Questions;
    }

    public void setQuestions(ArrayList<ResponseCourseQuestionDao> questions) {
        Questions = questions;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public boolean isViewed() {
        return IsViewed;
    }

    public void setViewed(boolean viewed) {
        IsViewed = viewed;
    }
}
