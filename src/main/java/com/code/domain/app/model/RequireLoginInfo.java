/*
 * Holds one service's login requirements. The boxed flag is read through its getter and is null
 * when unset. The two public fields are read and written directly, and the list starts empty
 * rather than null.
 */
package com.code.domain.app.model;

/**
 * Whether a service needs a signed-in WebView to read its media.
 */
public class RequireLoginInfo {
    private Boolean rqLgnDtaWw;
    /** Login cookie domains and the cookie-name pattern that marks a signed-in session. */
    public java.util.List<String> rqLgnCDs = new java.util.ArrayList<>();
    public String rqLgnCSgdIPat;

    public Boolean getRqLgnDtaWw() { return rqLgnDtaWw; }
}
