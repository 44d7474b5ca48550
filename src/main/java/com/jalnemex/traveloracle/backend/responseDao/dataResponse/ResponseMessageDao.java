/*
 * Carries a list of RealmMessageDao notifications together with a gsocNumber string. The getter
 * returns the stored list itself, so changes made through it show here, and both fields are null
 * until set.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao;

import java.util.List;

public class ResponseMessageDao {
    private List<RealmMessageDao> notifications;
    private String gsocNumber;

    public List<RealmMessageDao> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<RealmMessageDao> notifications) {
        this.notifications = notifications;
    }

    public String getGsocNumber() {
        return gsocNumber;
    }

    public void setGsocNumber(String gsocNumber) {
        this.gsocNumber = gsocNumber;
    }
}
