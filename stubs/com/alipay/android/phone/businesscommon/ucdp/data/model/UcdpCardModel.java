/*
 * Stand-in for UcdpCardModel of the Alipay UCDP (ad/content delivery) SDK (outside code that no registry
 * serves): an alert card model delivered by UCDP: its creative, position, request context, extra data and
 * render params.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.model;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.UcdpContext;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import java.util.Map;

public class UcdpCardModel extends AlertCardModel {
    public CreativeInfo creativeInfo;
    public boolean usePositionInfo;
    public PositionInfo positionInfo;
    public UcdpContext context;
    public Map<String, Object> extData;
    public Map<String, String> renderParams;
}
