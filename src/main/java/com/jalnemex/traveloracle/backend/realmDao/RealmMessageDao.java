/*
 * A Realm model of one feed message. The JSON feed fills it by field name, the setters let code
 * build a message locally, and getTextForVH picks what a feed row shows. No field is a primary
 * key, so Realm never merges two messages that carry the same id.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import io.realm.RealmObject;

/**
 * A message of the feed, as the message feed endpoint sends it and as RealmPublicMigration step 2
 * created it. Field names are the JSON keys. The boxed Long and Boolean fields may be null.
 */
public class RealmMessageDao extends RealmObject {
    private String id;
    /**
     * Boxed, so a missing timestamp stays null; callers must check for null before unboxing, or a
     * NullPointerException follows.
     */
    private Long timestamp;
    private String from;
    private String title;
    private String body;
    private Boolean is_status_request;
    /**
     * Boxed like timestamp, so it has three states: null, false and true. Unboxing null throws.
     */
    private Boolean is_read;
    private String ok_action;
    private String assist_action;
    private String acknowledged_action;
    private String type;

    public RealmMessageDao() {
    }

    /**
     * The row text of the feed: the title, or the body when the title is empty (alert messages are
     * stored with an empty title).
     */
    public String getTextForVH() {
        // The null check comes first, so isEmpty is never called on null. Example: a null title
        // and a body "Storm warning" give the body; a title "Update" gives "Update" whatever the
        // body. If both are null or empty, the result is null or empty.
        return title == null || title.isEmpty() ? body : title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setIs_status_request(Boolean is_status_request) {
        this.is_status_request = is_status_request;
    }

    public Boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(Boolean is_read) {
        this.is_read = is_read;
    }

    public String getOk_action() {
        return ok_action;
    }

    public void setOk_action(String ok_action) {
        this.ok_action = ok_action;
    }

    public String getAssist_action() {
        return assist_action;
    }

    public void setAssist_action(String assist_action) {
        this.assist_action = assist_action;
    }

    public String getAcknowledged_action() {
        return acknowledged_action;
    }

    public void setAcknowledged_action(String acknowledged_action) {
        this.acknowledged_action = acknowledged_action;
    }

    public void setType(String type) {
        this.type = type;
    }
}
