/*
 * Wraps one user ID string, set only by the constructor.
 */
package com.jalnemex.traveloracle.backend.responseDao;

public class EmailCertificateRequestDao {

    private String userID;

    public EmailCertificateRequestDao(String userID) {
        this.userID = userID;
    }

}
