/*
 * How a configuration entry combines with the one it lies over: OVERRIDE replaces it, MERGE adds to it.
 */
package com.alibaba.dingtalk.dingtalkframework.api.config;

public enum ConfigAction {
    OVERRIDE,
    MERGE
}
