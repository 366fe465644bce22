/*
 * Stand-in for the maker's Weex runtime: the error a registration reports.
 */
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
