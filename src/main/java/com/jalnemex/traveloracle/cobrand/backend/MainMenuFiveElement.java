/*
 * Holds one main-menu entry as parsed from a JSON string by
 * CompanySettings.getMainMenuFiveElement: background and icon URLs, a title, a description and a
 * JSON array of context data. Title and description can be replaced after construction. toString
 * writes the five fields back under the same keys the parser reads, so the text can be parsed
 * again into an entry with the same values.
 */
package com.jalnemex.traveloracle.cobrand.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuFiveElement {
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public MainMenuFiveElement(String background_url, String icon_url, String title, String description, JSONArray context) {
        this.background_url = background_url;
        this.icon_url = icon_url;
        this.title = title;
        this.description = description;
        this.context = context;
    }

    @Override
    public String toString() {
        // Any JSONException from put falls through to Object's default string instead of JSON
        // text.
        try {
            JSONObject object = new JSONObject();
            object.put("background_url", background_url);
            object.put("icon_url", icon_url);
            object.put("title", title);
            object.put("description", description);
            object.put("context", context);
            return object.toString();
        } catch (JSONException e) {
        }
        return super.toString();
    }
}
