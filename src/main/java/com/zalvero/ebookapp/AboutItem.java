package com.zalvero.ebookapp;

/**
 * One row of the About list: a drawable name for its icon, a key, a value and an optional link.
 */
public class AboutItem {
    private String iconName;
    private String key;
    private String value;
    private String link;

    /**
     * The four strings are stored unchecked and, with no setters, never change after construction.
     */
    public AboutItem(String iconName, String key, String value, String link) {
        this.iconName = iconName;
        this.key = key;
        this.value = value;
        this.link = link;
    }

    public String getIconName() {
        return iconName;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getLink() {
        return link;
    }
}
