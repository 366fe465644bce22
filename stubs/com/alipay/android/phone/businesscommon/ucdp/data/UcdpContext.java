/*
 * Stand-in for UcdpContext of the Alipay UCDP (ad/content delivery) SDK (outside code that no registry serves):
 * the request context a delivered card carries: ext info, position data and states, ids, scene.
 */
package com.alipay.android.phone.businesscommon.ucdp.data;

import java.util.Map;

public class UcdpContext {
    public Map<String, String> extInfo;
    public PositionData positionData;
    public String bizId;
    public String traceId;
    public PositionStates positionStates;
    public int sceneCode;
}
