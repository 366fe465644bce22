/*
 * The state of a door-guard device sent with a visitor's call invite (as JSON ext info): whether
 * the device is bound, and the ids an open-door request needs (org, device, reservation, visitor).
 */
package com.alibaba.android.teleconf.external.hardware.data;

import java.io.Serializable;

public class HardwareStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isBinded;
    public String corpId;
    public Long deviceUid;
    public Long reservationUId;
    public String visitorId;
}
