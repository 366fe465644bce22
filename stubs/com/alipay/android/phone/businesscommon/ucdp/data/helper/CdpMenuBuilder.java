/*
 * Stand-in for CdpMenuBuilder of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.helper;

import com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu.CdpPopMenuItem;
import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import java.util.List;

public class CdpMenuBuilder {
    public static List<CdpPopMenuItem> buildMenuItems(PositionInfo positionInfo, CreativeInfo creativeInfo, String text) {
        return null;
    }
}
