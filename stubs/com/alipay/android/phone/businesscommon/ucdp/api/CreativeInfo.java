/*
 * Stand-in for CreativeInfo of the Alipay UCDP (ad/content delivery) SDK (outside code that no registry serves):
 * one creative delivered for a position: its ids, log info and render params.
 */
package com.alipay.android.phone.businesscommon.ucdp.api;

import java.util.Map;

public class CreativeInfo {
    public String creativeId;
    public String creativeCode;
    public Map<String, String> logInfo;
    public Map<String, String> renderParams;
}
