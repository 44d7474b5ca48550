/*
 * Adds one flag to the SimpleResponse answer; a flag that is never set reads as false.
 */
package com.jalnemex.traveloracle.backend.responseDao;

/**
 * Answer of the e-mail check before login: IsSuccess and Message as in SimpleResponse, and IsHilty
 * true when the account signs in through the company's Microsoft login.
 */
public class IsHiltiResponse extends SimpleResponse {
    private boolean IsHilty;

    public boolean isHilty() {
        return IsHilty;
    }
}
