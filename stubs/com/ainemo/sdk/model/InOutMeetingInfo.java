/*
 * Stand-in for the partner video SDK (com.ainemo): someone entering or leaving a meeting.
 */
package com.ainemo.sdk.model;

public class InOutMeetingInfo {
    public String type;
    public String name;
}
