/*
 * Plain holder of regex strings; patPostIdLevel is a boxed Integer, so it stays null when absent.
 */
package com.code.domain.app.model;

/**
 * Regular expressions of one service: which links it supports and where a post id sits.
 */
public class ContentPattern {
    public String patSupportUrl;
    public String patPostId;
    public Integer patPostIdLevel;
    public String patPostIdLevel2;
    public String patExtra;
}
