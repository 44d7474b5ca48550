/*
 * Carries a success flag and a message.
 */
package com.jalnemex.traveloracle.backend.responseDao;

public class SimpleResponse {
    private boolean IsSuccess, isSuccess;
    private String message;

    public boolean isSuccess() {
        // True if either flag is set; setSuccess writes only IsSuccess, so it cannot clear
        // isSuccess.
        return IsSuccess || isSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
