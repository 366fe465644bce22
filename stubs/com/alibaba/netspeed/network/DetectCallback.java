/*
 * Stand-in for the maker's network diagnosis SDK: told the result of a detection.
 */
package com.alibaba.netspeed.network;

public interface DetectCallback {

    int complete(Object healthCode, String mtrInfo);
}
