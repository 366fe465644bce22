/*
 * Stand-in for the partner video SDK (com.ainemo): one AI caption line of a meeting.
 */
package com.ainemo.sdk.model;

public class AICaptionInfo {
    private String url;
    private String dn;
    private String src;
    private String target;
    private String targetLang;
    private boolean end;

    public String getUrl() { return url; }
    public String getDn() { return dn; }
    public String getSrc() { return src; }
    public String getTarget() { return target; }
    public String getTargetLang() { return targetLang; }
    public boolean isEnd() { return end; }
}
