/*
 * Stand-in for PositionInfo of the Alipay UCDP (ad/content delivery) SDK (outside code that no registry serves):
 * one delivery position: its code, the creatives delivered for it, its ext info and render params.
 */
package com.alipay.android.phone.businesscommon.ucdp.api;

import java.util.List;
import java.util.Map;

public class PositionInfo {
    public String positionCode;
    public List<CreativeInfo> creativeList;
    public Map<String, String> extInfoMap;
    public Map<String, String> renderParams;
}
