/*
 * A data object of the app (Device Login Info Object) that its views and services pass around: it
 * carries deviceList.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;
import java.util.List;

public class DeviceLoginInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<String> deviceList;
}
