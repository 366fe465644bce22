/*
 * Implemented by a location page that can tell the map what flow opened it: isFromAttendance is
 * true for the attendance check-in flow, in which the map skips the location-service check.
 */
package com.alibaba.lightapp.runtime.location;

public interface ILocationState {
    boolean isFromAttendance();
}
