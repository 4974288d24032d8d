package com.code.domain.app.model;

/**
 * Whether a service needs a signed-in WebView to read its media.
 */
public class RequireLoginInfo {
    private Boolean rqLgnDtaWw;

    public Boolean getRqLgnDtaWw() { return rqLgnDtaWw; }
}
