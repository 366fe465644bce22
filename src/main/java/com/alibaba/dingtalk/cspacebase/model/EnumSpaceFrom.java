/*
 * Where a request to the cloud space comes from; JSAPI is a web page's cspace JS API.
 */
package com.alibaba.dingtalk.cspacebase.model;

public enum EnumSpaceFrom {
    JSAPI
}
