/*
 * The device-safety data SafeGuardMain reports to the server: the user, a hash, the UMID token
 * and the native library's upload data.
 */
package com.alibaba.dingtalk.safeguard.lwp.client.models;

import java.io.Serializable;

public class SafeGuardReportDataInfo implements Serializable {

    public String uid;
    public String hash;
    public String umidToken;
    public String data;
}
