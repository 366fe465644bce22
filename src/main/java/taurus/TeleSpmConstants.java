/*
 * Holds the page names, SPM codes and click action names used to track meeting and call screens. A
 * page name and its SPM code go together to PageTracker.enterPage(), and PageTracker.clickEvent()
 * joins an SPM code and an action name into "<spm>.1.<action>".
 */
package taurus;

public class TeleSpmConstants {

    // ========== Meeting / Action Sheet ==========
    public static final String PAGE_MEETING_ACTION_SHEET = "Meeting_ActionSheet";
    /**
     * Every page SPM here is the SPM_MODULE prefix "a21hs" followed by a page segment.
     */
    public static final String SPM_MEETING_ACTION_SHEET = "a21hs.b45805089";

    public static final String ACTION_CREATE_MEETING = "createMeeting";
    public static final String ACTION_CREATE_VOICE_MEETING = "createVoiceMeeting";
    public static final String ACTION_CREATE_VIDEO_MEETING = "createVideoMeeting";
    public static final String ACTION_CREATE_TELE_MEETING = "createTeleMeeting";

    public static final String ACTION_JOIN_MEETING = "joinMeeting";
    public static final String ACTION_SCHEDULE_MEETING = "scheduleMeeting";

    public static final String ACTION_CREATE_LIVE = "createLive";
    /**
     * Same string as ACTION_CREATE_LIVE, so clicks reported under either name produce identical
     * event codes.
     */
    public static final String ACTION_CREATE_LIVE_MEETING = "createLive";
    public static final String ACTION_CREATE_ONLINE_CLASS = "createOnlineClass";
    public static final String ACTION_ENTER_FLASH_MINUTES = "enterFlashMinutes";


    // ========== Tele Call Conf ==========
    public static final String PAGE_TELE_CALL_CONF = "TeleCall_Conf";
    public static final String SPM_TELE_CALL_CONF = "a21hs.b61743576";

    // ========== Call Actions ==========
    public static final String ACTION_MAKE_PHONE_CALL = "makePhoneCall";
    /**
     * Action names are sent as they are; with SPM_TELE_CALL_CONF, clickEvent yields
     * "a21hs.b61743576.1.makeTeleCall".
     */
    public static final String ACTION_MAKE_TELE_CALL = "makeTeleCall";
    public static final String ACTION_MAKE_VIDEO_CALL = "makeVideoCall";

    // ========== Tele Room ==========
    public static final String PAGE_MEETINGS_TELE_ROOM = "Meetings_TeleRoom";
    public static final String SPM_MEETINGS_TELE_ROOM = "a21hs.b4213531";
    /**
     * Generic names such as search are told apart only by the page SPM that precedes them in the
     * event code.
     */
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_SELECT_CONTACTS = "selectContacts";

    // ========== Call Ringtone Select ==========
    public static final String PAGE_CALL_RINGTONE_SET = "Custom_Call_Ringtone_Set";
    public static final String SPM_CALL_RINGTONE_SET = "a21hs.b41610357";
    public static final String ACTION_SELECT_RINGTONE = "selectRingtone";

    // ========== Common / Shared ==========
    public static final String SPM_MODULE = "a21hs";

    // ========== Meetings Home ==========
    public static final String PAGE_MEETINGS_HOME = "Meetings_Home";
    public static final String SPM_MEETINGS_HOME = "a21hs.b60847030";

    /**
     * Combined with SPM_MEETINGS_HOME these give codes such as
     * "a21hs.b60847030.1.switchToDialpad".
     */
    public static final String ACTION_SWITCH_TO_RECORD = "switchToRecord";
    public static final String ACTION_SWITCH_TO_DIALPAD = "switchToDialpad";
    public static final String ACTION_SWITCH_TO_SETTINGS = "switchToSettings";

    public static final String ACTION_ENTER_SCHEDULED_MEETING = "enterScheduledMeeting";
    public static final String ACTION_JOIN_ONGOING_MEETING = "joinOngoingMeeting";

    public static final String ACTION_TAP_RECORD = "tapRecord";
    public static final String ACTION_TAP_RECORD_AVATAR = "tapRecordAvatar";
    public static final String ACTION_TAP_RECORD_DETAIL = "tapRecordDetail";

    public static final String KEY_RECORD_TYPE = "record_type";
    public static final String KEY_RECORD_STATUS = "record_status";

    // ========== Meeting Detail ==========
    public static final String PAGE_MEETING_DETAIL = "Meetings_MeetingDetail";
    public static final String SPM_MEETING_DETAIL = "a21hs.b61370641";

    // ========== Call Action Sheet ==========
    public static final String PAGE_CALL_ACTION_SHEET = "Call_ActionSheet";
    public static final String SPM_CALL_ACTION_SHEET = "a21hs.b61652198";
    public static final String ACTION_MAKE_VOICE_CALL = "makeVoiceCall";
}
