package taurus;

/**
 * AVMeetingLive 插件路由常量
 *
 * */
public interface MeetingLiveConstants {

    /**
     * 直播路由路径
     */
    String LIVE_PATH = "/avmeeting/live";

    /**
     * 直播 Action 路径
     */
    String LIVE_ACTION_PATH = "/action" + MeetingLiveConstants.LIVE_PATH;

    /**
     * TaurusClient URL
     */
    String TAURUS_CLIENT_URL = "taurus://taurusclient";

    /**
     * 会议列表路由路径
     */
    String MEETING_LIST_PATH = "/meeting/meetingList";
}
