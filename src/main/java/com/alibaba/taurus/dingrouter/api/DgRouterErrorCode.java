/*
 * The error that a DingRouter operation reports to its DingRouterCallback.
 */
package com.alibaba.taurus.dingrouter.api;

public class DgRouterErrorCode {
}
