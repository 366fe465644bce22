/*
 * How a request's parameters travel: as plain form (or query) fields, as a JSON body, or as a
 * multipart body carrying files.
 */
package com.alibaba.taurus.network;

public enum ParamType {
    normal,
    json,
    file
}
