/*
 * One location-flow failure as LocationVipAlarm reports it: the step that failed, extra detail and the error.
 */
package com.alibaba.lightapp.runtime.location;

public class LocationTrack {
    public String step;
    public String extra;
    public String error;
}
