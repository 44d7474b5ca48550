/*
 * Pairs a success flag with an sosid string; a new instance reads false and null until the setters
 * run.
 */
package com.jalnemex.traveloracle.backend.responseDao;

public class SosResponse {

    private boolean IsSuccess;

    private String sosid;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getSosid() {
        return sosid;
    }

    public void setSosid(String sosId) {
        this.sosid = sosId;
    }
}
