/*
 * Carries one answered question as flat ids: the user, the course, the question, the provided
 * answer and the correct answer, plus a language string. All ids are ints that default to 0 and
 * none is checked, so callers must fill every field before use.
 */
package com.jalnemex.traveloracle.backend.responseDao.courseUpdate;

public class QuestionUpdateRequest {
    private int UserId;
    /**
     * The getter and setter keep the spelling CoursId, so callers use getCoursId and setCoursId.
     */
    private int CoursId;
    private int QuestionId;
    private int ProvidedAnswerId;
    private int CorrectAnswerId;
    private String Language;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getCoursId() {
        return CoursId;
    }

    public void setCoursId(int coursId) {
        CoursId = coursId;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public int getProvidedAnswerId() {
        return ProvidedAnswerId;
    }

    public void setProvidedAnswerId(int providedAnswerId) {
        ProvidedAnswerId = providedAnswerId;
    }

    public int getCorrectAnswerId() {
        return CorrectAnswerId;
    }

    public void setCorrectAnswerId(int correctAnswerId) {
        CorrectAnswerId = correctAnswerId;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

}
