/*
 * Represents a message with attachments, text, a user ID and a timestamp, all fixed by the
 * constructor and exposed only through getters. The nested AttachmentsItem is built through one of
 * three constructors: a full one, a location-only one that sets file to an empty string and type
 * to "location", and a file-only one that zeroes latitude, longitude and accuracy.
 */
package com.jalnemex.traveloracle.backend.responseDao;

import java.util.List;

public class MessageResponseDao {

    private List<AttachmentsItem> attachments;
    private String message;
    private String userId;
    private long timestamp;

    /**
     * Stores the attachments list reference as given, so later changes to that list show through
     * getAttachments.
     */
    public MessageResponseDao(List<AttachmentsItem> attachments, String message, String userId, long timestamp) {
        this.attachments = attachments;
        this.message = message;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    public List<AttachmentsItem> getAttachments() {
        return attachments;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class AttachmentsItem {
        private String file;
        private double latitude;
        private float accuracy;
        private String type;
        private double longitude;
        private long timestamp;

        public AttachmentsItem(String file, double latitude, float accuracy, String type, double longitude, long timestamp) {
            this.file = file;
            this.latitude = latitude;
            this.accuracy = accuracy;
            this.type = type;
            this.longitude = longitude;
            this.timestamp = timestamp;
        }

        /**
         * Parameter order differs from the full constructor: latitude, longitude, accuracy,
         * timestamp, with no file or type.
         */
        public AttachmentsItem(double latitude, double longitude, float accuracy, long timestamp) {
            this.file = "";
            this.latitude = latitude;
            this.accuracy = accuracy;
            this.type = "location";
            this.longitude = longitude;
            this.timestamp = timestamp;
        }

        /**
         * Latitude and longitude of 0 are a real coordinate, so type, not the zeros, tells a file
         * item from a location item.
         */
        public AttachmentsItem(String file, String type, long timestamp) {
            this.file = file;
            this.latitude = 0;
            this.accuracy = 0;
            this.type = type;
            this.longitude = 0;
            this.timestamp = timestamp;
        }

        public String getFile() {
            return file;
        }

        public double getLatitude() {
            return latitude;
        }

        public float getAccuracy() {
            return accuracy;
        }

        public String getType() {
            return type;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
