/*
 * Stand-in for the maker's SecurityGuard SDK: the device risk data ("wua") sent with requests.
 */
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

public interface ISecurityBodyComponent {

    String getSecurityBodyDataEx(String time, String appKey, String authCode, Object extra, int flag, int env) throws SecException;
}
