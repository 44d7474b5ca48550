/*
 * Read-only menu entry that CompanySettings.getMainMenuRsaFiveElement fills from the same five
 * JSON keys as MainMenuFiveElement, with context kept as a JSON array. It has no setters and does
 * not override toString, so its string form is the default object one.
 */
package com.jalnemex.traveloracle.cobrand.backend;

import org.json.JSONArray;

public class MainMenuRsaFiveElement {
    private String background_url;
    private String icon_url;
    private String title;
    private String description;
    private JSONArray context;

    public String getBackground_url() {
        return background_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public JSONArray getContext() {
        return context;
    }

    public MainMenuRsaFiveElement(String background_url, String icon_url, String title, String description, JSONArray context) {
        this.background_url = background_url;
        this.icon_url = icon_url;
        this.title = title;
        this.description = description;
        this.context = context;
    }
}
