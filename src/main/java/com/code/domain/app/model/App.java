/*
 * Plain holder for one entry of the config's app list. Its fields are public so they can be set
 * directly, and the getters return them unchanged, null when the config left them out.
 */
package com.code.domain.app.model;

/**
 * An app shown in the More tab's list of other apps.
 */
public class App {
    public String name;
    public String imageUrl;
    public String socialContext;
    public String description;
    // Packages whose presence hides this app from the list
    public java.util.List<String> excludes;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public String getDescription() {
        return description;
    }
}
