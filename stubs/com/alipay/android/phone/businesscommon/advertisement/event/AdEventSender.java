/*
 * Stand-in for AdEventSender of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.advertisement.event;

import com.alipay.cdp.common.service.facade.space.domain.SpaceInfo;

public class AdEventSender {
    public static void send(String text, SpaceInfo spaceInfo, Object value, Object value2) {
    }
}
