/*
 * The kind of call a user asks to start, checked against a call already running.
 */
package com.alibaba.android.teleconf.operation;

public enum RequestType {
    REQUEST_CALL,
    REQUEST_SELECT_CALL,
    REQUEST_VOIP,
    REQUEST_CONF_CALL,
    REQUEST_CONF_VOIP,
    REQUEST_CONF_VIDEO
}
