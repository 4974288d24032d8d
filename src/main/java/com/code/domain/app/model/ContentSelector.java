/*
 * Keeps one service's settings in private fields read through getters. Only some fields have
 * setters here, and those setters let other code rewrite the parsed values. The list getters hand
 * out the stored lists themselves, so editing a returned list changes this selector.
 */
package com.code.domain.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One service's scraping settings as the config serves them; script fields are encrypted.
 */
public class ContentSelector {
    /**
     * Most string fields start empty rather than null, so their getters return a non-null value
     * when the config omits them. cvEx, repostIntent, rlgnIf and patIf have no default and stay
     * null.
     */
    private String parser = "";
    private String ws = "";
    private String wsjn = "";
    private String wr = "";
    private String cv = "";
    private String cvEx;
    /**
     * bl and bljn start as empty lists; jnpes has no default and is null when absent.
     */
    private List<String> bl = new ArrayList<>();
    private List<String> bljn = new ArrayList<>();
    private String erls = "";
    private String repostIntent;
    /**
     * Primitive booleans default to false. The boxed wsDla, wsjnDla, vidato and patlv2 stay null
     * when absent, which lets callers tell unset from false or zero.
     */
    private boolean useWSPE;
    private boolean useWSJNPE;
    private List<String> jnpes;
    private boolean useUAPC;
    private boolean allowAds;
    private Long wsDla;
    private Long wsjnDla;
    private Boolean vidato;
    private ContentPattern pat;
    private Boolean patlv2;
    private RequireLoginInfo rlgnInfo;
    /** The service requires a login before its links are fetched. */
    public boolean rlgnfc;
    private String rlgnIf;
    private String patIf;

    public String getRepostIntent() { return repostIntent; }
    public String getParser() { return parser; }
    /**
     * Setters store the value as given; passing null replaces the empty-string default with null.
     */
    public void setParser(String parser) { this.parser = parser; }
    public String getWs() { return ws; }
    public void setWs(String ws) { this.ws = ws; }
    public String getWsjn() { return wsjn; }
    public void setWsjn(String wsjn) { this.wsjn = wsjn; }
    public String getWr() { return wr; }
    public void setWr(String wr) { this.wr = wr; }
    public String getCv() { return cv; }
    public void setCv(String cv) { this.cv = cv; }
    public String getCvEx() { return cvEx; }
    public List<String> getBl() { return bl; }
    public List<String> getBljn() { return bljn; }
    public String getErls() { return erls; }
    public boolean getUseWSPE() { return useWSPE; }
    public boolean getUseWSJNPE() { return useWSJNPE; }
    public List<String> getJnpes() { return jnpes; }
    public boolean getUseUAPC() { return useUAPC; }
    public void setUseUAPC(boolean useUAPC) { this.useUAPC = useUAPC; }
    public boolean getAllowAds() { return allowAds; }
    public void setAllowAds(boolean allowAds) { this.allowAds = allowAds; }
    public Long getWsDla() { return wsDla; }
    public Long getWsjnDla() { return wsjnDla; }
    public Boolean getVidato() { return vidato; }
    public ContentPattern getPat() { return pat; }
    public void setPat(ContentPattern pat) { this.pat = pat; }
    public Boolean getPatlv2() { return patlv2; }
    public RequireLoginInfo getRlgnInfo() { return rlgnInfo; }
    public void setRlgnInfo(RequireLoginInfo rlgnInfo) { this.rlgnInfo = rlgnInfo; }
    public String getRlgnIf() { return rlgnIf; }
    public String getPatIf() { return patIf; }
}
