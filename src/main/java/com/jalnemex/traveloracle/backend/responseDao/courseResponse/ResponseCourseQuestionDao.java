/*
 * Holds one question of a course: an id, its description, the correct answer id, the provided
 * answer id and the list of possible answers, all set and read with no validation.
 */
package com.jalnemex.traveloracle.backend.responseDao.courseResponse;

import java.util.ArrayList;

public class ResponseCourseQuestionDao {
    private int id;
    private String Description;
    private int CorrectAnswerID;
    /**
     * Both answer ids are plain ints that default to 0; nothing here compares them, so deciding
     * whether the provided answer is right is left to the caller.
     */
    private int ProvidedAnswerID;
    private ArrayList<ResponseStringPossibleAnswer> PossibleAnswers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getCorrectAnswerID() {
        return CorrectAnswerID;
    }

    public void setCorrectAnswerID(int correctAnswerID) {
        CorrectAnswerID = correctAnswerID;
    }

    public int getProvidedAnswerID() {
        return ProvidedAnswerID;
    }

    public void setProvidedAnswerID(int providedAnswerID) {
        ProvidedAnswerID = providedAnswerID;
    }

    public ArrayList<ResponseStringPossibleAnswer> getPossibleAnswers() {
        return PossibleAnswers;
    }

    public void setPossibleAnswers(ArrayList<ResponseStringPossibleAnswer> possibleAnswers) {
        PossibleAnswers = possibleAnswers;
    }
}
