/*
 * One meeting in the list MeetingApi.queryMeetingList pages. Nothing in the app reads its content
 * yet.
 */
package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;

public class MeetingListModel implements Serializable {
}
