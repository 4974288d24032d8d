/*
 * Read-only holder of a promotion's title and header image URL; neither field has a setter here,
 * and both start null.
 */
package com.code.domain.app.model;

/**
 * A promotion the app shows in a popup.
 */
public class Promotion {
    private String title;
    private String headerImageUrl;

    public String getTitle() { return title; }
    public String getHeaderImageUrl() { return headerImageUrl; }
}
