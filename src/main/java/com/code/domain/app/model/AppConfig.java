/*
 * Plain data object for the remote config. Every field is public and written directly. The only
 * accessors are getPrivacy, which returns privacyUrl despite its name, and getFbs.
 */
package com.code.domain.app.model;

import java.util.List;

/**
 * The app's remote configuration: one content selector per supported service, generic patterns
 * and app settings. Fields keep the server's JSON names.
 */
public class AppConfig {
    public ContentSelector ins;
    public ContentSelector fbs;
    public ContentSelector tiks;
    public ContentSelector pis;
    public ContentSelector tws;
    public ContentSelector twchs;
    public ContentSelector rits;
    public ContentSelector tbls;
    public ContentSelector bya;
    public ContentSelector nimtv;
    public ContentSelector oml;
    public ContentSelector imgr;
    public ContentSelector trill;
    public ContentSelector kik;
    public ContentSelector snk;
    /**
     * A list of selectors, unlike the single selector each field above holds; it is null unless
     * the config supplies it.
     */
    public List<ContentSelector> genps;
    public String instagramVideoPattern;
    public String updateUrl;
    public String privacyUrl;
    /**
     * Primitive flags and counts fall back to false or 0 when the config omits them, so callers
     * cannot tell an absent value from an explicit one.
     */
    public boolean prefReso;
    public boolean ibsub;
    public boolean forceRating;
    public int forceRatingMax;
    public int forceRatingSkips;
    public int launchMax;
    public int actionMax;
    public List<String> reviewTitles;
    public boolean reviewMsg;
    public List<String> reviewMessages;
    public boolean review5;
    public List<String> reviewButtons;
    // More tab
    public int versionCode;
    public String versionName;
    public boolean showRating;
    public String rwdBis;
    /**
     * This is the only list that starts as an empty list rather than null, so reading it needs no
     * null check unless the config sets it to null.
     */
    public List<String> rewardedAdSources = new java.util.ArrayList<>();
    public String site;
    public String facebookUrl;
    public String twitterUrl;
    public List<App> apps;
    public String appListTitle;
    public String appStoreUrl;

    public String getPrivacy() {
        return privacyUrl;
    }

    public ContentSelector getFbs() {
        return fbs;
    }
}
