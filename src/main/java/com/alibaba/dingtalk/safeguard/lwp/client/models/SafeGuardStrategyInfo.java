/*
 * A device-safety strategy from the server; its data is handed to the native library.
 */
package com.alibaba.dingtalk.safeguard.lwp.client.models;

import java.io.Serializable;

public class SafeGuardStrategyInfo implements Serializable {

    public String data;
}
