/*
 * A device that speaks the second version of the Bluetooth counter protocol; the protocol
 * factories tell the versions apart by this type.
 */
package com.alibaba.android.dingtalk.guardinterface;

public class DeviceModelBeanV2 extends DeviceModelBean {
    private static final long serialVersionUID = 1L;
}
