/*
 * Stand-in for the partner video SDK (com.ainemo): the answer to ending a meeting.
 */
package com.ainemo.sdk.model;

public class EndMeetingResponse {
    private int code;

    public EndMeetingResponse(int code) {
        this.code = code;
    }

    public int getCode() { return code; }
}
