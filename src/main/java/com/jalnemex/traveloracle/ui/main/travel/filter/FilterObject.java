/*
 * Holds a set of independent on/off filter choices as plain mutable fields with getters and
 * setters. Every flag starts false, and no method changes one flag when another is set, so any
 * rule that links them lives with the caller.
 */
package com.jalnemex.traveloracle.ui.main.travel.filter;

public class FilterObject {
    private boolean riskOverlay;
    private boolean all;
    private boolean unread;

    /**
     * Kept apart from risk1 to risk5: setting it neither checks nor clears those flags.
     */
    private boolean riskAll;

    /**
     * Five numbered risk flags, each read and written on its own.
     */
    private boolean risk1;
    private boolean risk2;
    private boolean risk3;
    private boolean risk4;
    private boolean risk5;

    public boolean isRiskOverlay() {
        return riskOverlay;
    }

    public void setRiskOverlay(boolean riskOverlay) {
        this.riskOverlay = riskOverlay;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isRiskAll() {
        return riskAll;
    }

    public void setRiskAll(boolean riskAll) {
        this.riskAll = riskAll;
    }

    public boolean isRisk1() {
        return risk1;
    }

    public void setRisk1(boolean risk1) {
        this.risk1 = risk1;
    }

    public boolean isRisk2() {
        return risk2;
    }

    public void setRisk2(boolean risk2) {
        this.risk2 = risk2;
    }

    public boolean isRisk3() {
        return risk3;
    }

    public void setRisk3(boolean risk3) {
        this.risk3 = risk3;
    }

    public boolean isRisk4() {
        return risk4;
    }

    public void setRisk4(boolean risk4) {
        this.risk4 = risk4;
    }

    public boolean isRisk5() {
        return risk5;
    }

    public void setRisk5(boolean risk5) {
        this.risk5 = risk5;
    }
}
