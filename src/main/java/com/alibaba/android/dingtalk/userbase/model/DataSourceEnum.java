/*
 * Where contact data is read from: the local store first and the server when it is missing there
 * (LOCAL_OR_RPC), or always the server (RPC).
 */
package com.alibaba.android.dingtalk.userbase.model;

public enum DataSourceEnum {
    LOCAL_OR_RPC,
    RPC
}
