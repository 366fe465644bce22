/*
 * Serializable response for a created meeting: plain public fields describing the meeting, its
 * creator, host and plugins, with checkValid deciding whether the result can be used based on the
 * meeting domain and code.
 */
package com.alibaba.taurus.avmeeting.api;

import java.io.Serializable;
import java.util.List;

import taurus.ConversationIdUtil;

public class CreateMeetingResp implements Serializable {

    /**
     * Valid only when both meetingDomain and meetingCode pass ConversationIdUtil.isValid; the
     * other fields, including meetingId and meetingToken, are not checked.
     */
    public boolean checkValid(){
        return ConversationIdUtil.isValid(meetingDomain) && ConversationIdUtil.isValid(meetingCode);
    }

    public String meetingAppId;
    public String clientAppId;
    public String meetingId;
    public String meetingCode;
    public String meetingToken;
    public String meetingDomain;
    public String meetingUuid;
    public String meetingName; //会议名称
    public String meetingStatus; //会议状态
    public String memberUuid;
    /**
     * These three start as an empty string or zero, so they hold a value even when the response
     * leaves them unset.
     */
    public String rootOrgName = "";
    public int liveOnlineUserNum = 0;
    public String liveShareIcon = "";

    public List<MeetingAppItem> plugins; //会议插件
    public String initiateType;  //会议类型
    public String traceId;
    // 会议配置
    public MeetingConfigMap configMap;
    // 会议创建人信息
    public Creator creator;
    public Host host;


    public static class Creator implements Serializable {
        public String userId;
        public String userName;
    }

    public static class Host implements Serializable {
        public String userId;
        public String userName;
    }

    public static class MeetingAppItem implements Serializable{
        public String name;
        public String icon;
        public String mobileUrl;
    }
}
