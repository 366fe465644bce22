/*
 * What a meeting is created, started, scheduled or queried with through MeetingApi. Nothing in the
 * app reads or writes a field of it yet.
 */
package com.alibaba.taurus.avmeeting.api;

import java.io.Serializable;

public class CreateMeetingSetting implements Serializable {
}
