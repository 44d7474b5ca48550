/*
 * Immutable EventBus message carrying the state of all three mayday switches at posting time, so a
 * subscriber needs no earlier event to know the current settings.
 */
package com.jalnemex.traveloracle.utils.events;

/**
 * EventBus event posted when a mayday option is switched: what an SOS may send (GPS, images,
 * audio), and whether the GPS switch was the one toggled.
 */
public class MayDaySettingsChanged {
    private final boolean sendGps;
    private final boolean sendImages;
    private final boolean sendAudio;
    /**
     * Set when the GPS switch caused the post; the other three fields still carry the whole state.
     */
    private final boolean locationHasChanged;

    public MayDaySettingsChanged(boolean sendGps, boolean sendImages, boolean sendAudio, boolean locationHasChanged) {
        this.sendGps = sendGps;
        this.sendImages = sendImages;
        this.sendAudio = sendAudio;
        this.locationHasChanged = locationHasChanged;
    }

    public boolean isSendGps() {
        return sendGps;
    }

    public boolean isSendImages() {
        return sendImages;
    }

    public boolean isSendAudio() {
        return sendAudio;
    }

    public boolean isLocationHasChanged() {
        return locationHasChanged;
    }
}
