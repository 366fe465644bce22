/*
 * Stand-in for UcdpAlertCardModel of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.model;

import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public class UcdpAlertCardModel extends AlertCardModel {
    public PositionInfo positionInfo;
    public CreativeInfo creativeInfo;
}
