/*
 * Answer of MeetingApi.queryMembers and queryInvitedMembers. Nothing in the app reads its content
 * yet.
 */
package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;

public class MemberListResp implements Serializable {
}
