/*
 * Stand-in for the partner video SDK (com.ainemo): the conference-management state.
 */
package com.ainemo.sdk.model;

public class ConfMgmtState {
    public String operation;
    public boolean muteIsDisabled;
    public boolean contentIsDisabled;
    public String isMuteSpeaker;
    public String chairmanUri;
    public String reName;
    public boolean pictureIsDisabled;
    public boolean whiteboardIsDisabled;
    public boolean annotationIsDisabled;
    public boolean recordIsDisabled;
    public boolean feccIsDisabled;
    public String uriReason;
}
