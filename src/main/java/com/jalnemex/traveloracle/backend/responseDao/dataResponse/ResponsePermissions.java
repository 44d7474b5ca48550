/*
 * Holds five feature flags: Mobile, Elearning, Sos, Profile and PreTripAdvices, each false until
 * set.
 */
package com.jalnemex.traveloracle.backend.responseDao.dataResponse;

public class ResponsePermissions {
    private boolean Mobile;
    private boolean Elearning;
    private boolean Sos;
    private boolean Profile;
    private boolean PreTripAdvices;

    public boolean isMobile() {
        return Mobile;
    }

    public void setMobile(boolean mobile) {
        Mobile = mobile;
    }

    public boolean isElearning() {
        return Elearning;
    }

    public void setElearning(boolean elearning) {
        Elearning = elearning;
    }

    public boolean isSos() {
        return Sos;
    }

    public void setSos(boolean sos) {
        Sos = sos;
    }

    public boolean isProfile() {
        return Profile;
    }

    public void setProfile(boolean profile) {
        Profile = profile;
    }

    public boolean isPreTripAdvices() {
        return PreTripAdvices;
    }

    public void setPreTripAdvices(boolean preTripAdvices) {
        PreTripAdvices = preTripAdvices;
    }

    @Override
    public String toString() {
        // Lists the flags in declaration order. With all five true it gives "Mobile = true,
        // Elearning = true , Sos = true, Profile = true , PreTripAdvices = true", and
        // ResponseAppData.toString embeds this text.
        return "Mobile = " + Mobile +
                ", Elearning = " + Elearning +
                " , Sos = " + Sos +
                ", Profile = " + Profile +
                " , PreTripAdvices = " + PreTripAdvices;
    }
}
