/*
 * Holds one menu entry's title and subtitle plus its icon and background, given either as resource
 * ids or as strings.
 */
package com.jalnemex.traveloracle.cobrand;

public class MenuModel {

    private String title;
    private String subtitle;
    private int iconRes;
    private int backgroundRes;
    private String icon;
    private String background;

    /**
     * Used with resource ids; icon and background stay null.
     */
    public MenuModel(String title, String subtitle, int iconRes, int backgroundRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
    }

    /**
     * Used with strings; iconRes and backgroundRes stay 0, which is never a valid resource id, so
     * a zero marks an entry built this way.
     */
    public MenuModel(String title, String subtitle, String icon, String background) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }
}
