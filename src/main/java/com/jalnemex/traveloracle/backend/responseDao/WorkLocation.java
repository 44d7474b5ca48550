/*
 * Pairs an int Id with a display name, both read through getters; an unset Id reads as 0.
 */
package com.jalnemex.traveloracle.backend.responseDao;

/**
 * A work location the user can pick; Id is what LoginResponseDao.WorkLocationId refers to.
 */
public class WorkLocation {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
