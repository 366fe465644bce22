/*
 * The rate-limit hint a meeting RPC error can carry in its extra info (JSON text): code "WAIT"
 * asks the client to retry after waitTimeSec seconds.
 */
package com.alibaba.android.mozisdk.bean;

public class RpcLimitInfo {
    public String code;
    public long waitTimeSec;
}
