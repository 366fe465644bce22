/*
 * Stand-in for the maker's Phenix image library: a load that failed, with its result code (the
 * HTTP status, or -1 when nothing answered or the data was no image).
 */
package com.taobao.phenix.intf.event;

public class FailPhenixEvent {

    private final String url;
    private final int resultCode;

    public FailPhenixEvent(String url, int resultCode) {
        this.url = url;
        this.resultCode = resultCode;
    }

    public String getUrl() {
        return url;
    }

    public int getResultCode() {
        return resultCode;
    }
}
