package com.jalnemex.traveloracle.cobrand.backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cobranding values held as raw strings. The three menu fields hold JSON text, and it is parsed on
 * each getter call, not at construction.
 */
public class CompanySettings {
    private String splashClientLogoUrl;
    private String splashClientGraphicUrl;
    private String homeClientLogoUrl;
    private String topBarBackgroundColor;
    private String topBarTextColor;
    private String searchOverlayBackgroundColor;
    private String solidButtonBackgroundColor;
    private String solidButtonTextColor;
    private String transparentButtonBorderColor;
    private String transparentButtonTextColor;
    private String privacyUrl;
    private String termsUrl;
    private String main_menu_five_element;
    private String alert_and_country_menu_visibility;
    private String axa_menu_five_element;
    private String rsa_menu_five_element;

    /**
     * Get a URL of the company splash logo.
     *
     * @return URL
     */
    public String getSplashClientLogoUrl() {
        return filterTabCharacters(splashClientLogoUrl);
    }

    /**
     * Get a URL of the company splash graphic.
     *
     * @return URL
     */
    public String getSplashClientGraphicUrl() {
        return filterTabCharacters(splashClientGraphicUrl);
    }

    /**
     * Get a URL of the company home logo.
     *
     * @return URL
     */
    public String getHomeClientLogoUrl() {
        return filterTabCharacters(homeClientLogoUrl);
    }

    /**
     * Get the background color of a top bar in a cobranded version.
     *
     * @return Color
     */
    public String getTopBarBackgroundColor() {
        return filterTabCharacters(topBarBackgroundColor);
    }

    /**
     * Get the text color of a top bar in a cobranded version.
     *
     * @return Color
     */
    public String getTopBarTextColor() {
        return filterTabCharacters(topBarTextColor);
    }

    /**
     * Get the background color of a search overlay in a cobranded version.
     *
     * @return Color
     */
    public String getSearchOverlayBackgroundColor() {
        return filterTabCharacters(searchOverlayBackgroundColor);
    }

    /**
     * Get the background color of a Solid Button in a cobranded version.
     *
     * @return Color
     */
    public String getSolidButtonBackgroundColor() {
        return filterTabCharacters(solidButtonBackgroundColor);
    }

    /**
     * Get the text color of a Solid Button in a cobranded version.
     *
     * @return Color
     */
    public String getSolidButtonTextColor() {
        return filterTabCharacters(solidButtonTextColor);
    }

    /**
     * Get the border color of a Transparent Button in a cobranded version.
     *
     * @return Color
     */
    public String getTransparentButtonBorderColor() {
        return filterTabCharacters(transparentButtonBorderColor);
    }

    /**
     * Get the text color of a Transparent Button in a cobranded version.
     *
     * @return Color
     */
    public String getTransparentButtonTextColor() {
        return filterTabCharacters(transparentButtonTextColor);
    }

    /**
     * Get the URL to the Privacy Policy that will be displayed in a cobranded version.
     *
     * @return URL to the Privacy Policy
     */
    public String getPrivacyUrl() {
        return filterTabCharacters(privacyUrl);
    }

    /**
     * Get the URL to the Terms And Conditions that will be displayed in a cobranded version
     *
     * @return URL to the Terms and Conditions
     */
    public String getTermsUrl() {
        return filterTabCharacters(termsUrl);
    }

    /**
     * Returns the raw JSON text with tabs kept, unlike the branding getters.
     */
    public String getMain_menu_five_element() {
        return main_menu_five_element;
    }

    public String getAxa_menu_five_element() {
        return axa_menu_five_element;
    }

    public String getRsa_menu_five_element() {
        return rsa_menu_five_element;
    }

    /**
     * Never returns null: an unset value comes back as an empty string.
     */
    public String getAlert_and_country_menu_visibility() {
        return alert_and_country_menu_visibility == null ? "" : alert_and_country_menu_visibility;
    }

    /**
     * Removes every tab wherever it sits, e.g. "#FF\t0000" becomes "#FF0000". Null stays null, so
     * callers can still see an unset value.
     */
    private String filterTabCharacters(String responseValue) {
        String filteredValue;
        if (responseValue == null) {
            filteredValue = null;
        } else {
            filteredValue = responseValue.replace("\t", "");
        }
        return filteredValue;
    }

    /**
     * Stores every argument as given. Nothing is parsed or checked here, so malformed menu JSON
     * only shows up when the matching getter parses it.
     */
    public CompanySettings(String splashClientLogoUrl, String splashClientGraphicUrl, String homeClientLogoUrl, String topBarBackgroundColor,
                           String topBarTextColor, String searchOverlayBackgroundColor, String solidButtonBackgroundColor, String solidButtonTextColor,
                           String transparentButtonBorderColor, String transparentButtonTextColor, String privacyUrl, String termsUrl, String main_menu_five_element,
                           String alert_and_country_menu_visibility, String axa_menu_five_element, String rsa_menu_five_element) {
        this.splashClientLogoUrl = splashClientLogoUrl;
        this.splashClientGraphicUrl = splashClientGraphicUrl;
        this.homeClientLogoUrl = homeClientLogoUrl;
        this.topBarBackgroundColor = topBarBackgroundColor;
        this.topBarTextColor = topBarTextColor;
        this.searchOverlayBackgroundColor = searchOverlayBackgroundColor;
        this.solidButtonBackgroundColor = solidButtonBackgroundColor;
        this.solidButtonTextColor = solidButtonTextColor;
        this.transparentButtonBorderColor = transparentButtonBorderColor;
        this.transparentButtonTextColor = transparentButtonTextColor;
        this.privacyUrl = privacyUrl;
        this.termsUrl = termsUrl;
        this.main_menu_five_element = main_menu_five_element;
        this.alert_and_country_menu_visibility = alert_and_country_menu_visibility;
        this.axa_menu_five_element=axa_menu_five_element;
        this.rsa_menu_five_element=rsa_menu_five_element;

    }

    /**
     * Parses on every call and returns a new object, so edits to the result never reach the stored
     * text. Returns null when the field is unset, when the text isn't JSON, or when any of the
     * five keys is missing.
     */
    public MainMenuFiveElement getMainMenuFiveElement() {
        if (main_menu_five_element == null) {
            return null;
        }
        try {
            // "context" must be a JSON array here. Any other value throws, and the method returns
            // null.
            JSONObject object = new JSONObject(main_menu_five_element);
            return new MainMenuFiveElement(
                    object.getString("background_url"),
                    object.getString("icon_url"),
                    object.getString("title"),
                    object.getString("description"),
                    object.getJSONArray("context")
            );
        } catch (JSONException e) {
            // The failure is only printed. Callers get null and can't tell bad JSON from a missing
            // key.
            e.printStackTrace();
        }
        return null;
    }

    public MainMenuAxaFiveElement getMainMenuAxaFiveElement() {
        if (axa_menu_five_element == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(axa_menu_five_element);
            // Unlike the other two menus, "context" is read with getString.
            return new MainMenuAxaFiveElement(
                    object.getString("background_url"),
                    object.getString("icon_url"),
                    object.getString("title"),
                    object.getString("description"),
                    object.getString("context")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MainMenuRsaFiveElement getMainMenuRsaFiveElement() {
        if (rsa_menu_five_element == null) {
            return null;
        }
        try {
            // Same keys as the main menu entry, and "context" must be an array.
            JSONObject object = new JSONObject(rsa_menu_five_element);
            return new MainMenuRsaFiveElement(
                    object.getString("background_url"),
                    object.getString("icon_url"),
                    object.getString("title"),
                    object.getString("description"),
                    object.getJSONArray("context")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the raw JSON, and the next getMainMenuFiveElement call parses the new text.
     * MainMenuFiveElement.toString writes the shape this parser reads.
     */
    public void setMain_menu_five_element(String main_menu_five_element) {
        this.main_menu_five_element = main_menu_five_element;
    }

    // True only when none of the branding URLs and colors is set
    public boolean isEmpty() {
        // Only the ten branding fields count; privacy, terms and menu fields are ignored. Raw
        // fields are tested, so a value made only of tabs counts as set even though its getter
        // returns an empty string.
        boolean isEmpty = splashClientLogoUrl == null || splashClientLogoUrl.isEmpty();
        isEmpty = (splashClientGraphicUrl == null || splashClientGraphicUrl.isEmpty()) && isEmpty;
        isEmpty = (homeClientLogoUrl == null || homeClientLogoUrl.isEmpty()) && isEmpty;
        isEmpty = (topBarBackgroundColor == null || topBarBackgroundColor.isEmpty()) && isEmpty;
        isEmpty = (topBarTextColor == null || topBarTextColor.isEmpty()) && isEmpty;
        isEmpty = (searchOverlayBackgroundColor == null || searchOverlayBackgroundColor.isEmpty()) && isEmpty;
        isEmpty = (solidButtonBackgroundColor == null || solidButtonBackgroundColor.isEmpty()) && isEmpty;
        isEmpty = (solidButtonTextColor == null || solidButtonTextColor.isEmpty()) && isEmpty;
        isEmpty = (transparentButtonBorderColor == null || transparentButtonBorderColor.isEmpty()) && isEmpty;
        isEmpty = (transparentButtonTextColor == null || transparentButtonTextColor.isEmpty()) && isEmpty;
        return isEmpty;
    }
}
