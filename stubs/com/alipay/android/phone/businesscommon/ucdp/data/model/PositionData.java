/*
 * Stand-in for PositionData of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.model;

import java.util.Map;
public class PositionData {
    public Detail detail;
    public long reqRpcTime;
    public String positionCode;

    /** The detail of a position: its ext info map. */
    public static class Detail {
        public Map<String, String> extInfo;
    }
}
