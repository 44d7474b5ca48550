/*
 * Reports the outcome of a course update as a success flag, false by default, and a message string
 * that stays null until set.
 */
package com.jalnemex.traveloracle.backend.responseDao.courseUpdate;

public class ResponseCourseUpdate {
    private boolean IsSuccess;
    private String Message;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
