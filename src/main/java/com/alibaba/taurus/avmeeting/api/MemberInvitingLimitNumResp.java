/*
 * Answer of MeetingApi.checkInvitingLimit. Nothing in the app reads its content yet.
 */
package com.alibaba.taurus.avmeeting.api;

import java.io.Serializable;

public class MemberInvitingLimitNumResp implements Serializable {
}
