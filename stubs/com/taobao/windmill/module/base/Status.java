/*
 * Stand-in for the maker's Windmill mini-app runtime: the result state of a JS bridge call and the
 * text sent to the page for it.
 */
package com.taobao.windmill.module.base;

public enum Status {
    SUCCESS("WX_SUCCESS"), FAILED("WX_FAILED"), EXCEPTION("WX_EXCEPTION"), NOT_SUPPORTED("WX_NOT_SUPPORTED");

    private final String text;

    Status(String text) {
        this.text = text;
    }

    public String statusText() {
        return text;
    }
}
