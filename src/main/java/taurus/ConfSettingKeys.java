/*
 * String keys for conference settings and setting-change events. Keeping them as constants means
 * every caller matches the same spelling.
 */
package taurus;

public class ConfSettingKeys {
    /**
     * The value equals ConfRoomParams.CHAT_ROOM_TYPE, so a lookup by either constant hits the same
     * key.
     */
    public static final String CHAT_ROOM = "chat_room";
    /**
     * Setting names in Pascal case, from SyncCalendar through OnlyHostSendMessage. Matching is
     * exact, so a key spelled with different case is a different key.
     */
    public static final String SYNC_CALENDAR = "SyncCalendar";
    public static final String CAMERA = "Camera";
    public static final String MICRO = "Micro";
    public static final String SPEAKER = "Speaker";
    public static final String BEAUTY = "Beauty";
    public static final String VIRTUAL_BG = "VirtualBg";
    public static final String VOICE_ENCOURAGE = "VoiceEncourage";
    public static final String NO_VIDEO_PARTNER = "NoVideoPartner";
    public static final String BARRAGE = "Barrage";
    public static final String VIDEO_MIRROR = "VideoMirror";
    public static final String NOISE_REDUCE = "NoiseReduce";
    public static final String MUSIC_MODE = "MusicMode";
    /**
     * Names that restrict conference actions to the host or to organisation members, plus a
     * self-mute setting for members.
     */
    public static final String ONLY_HOST_INVITE = "OnlyHostInvite";
    public static final String ONLY_HOST_SHARE = "OnlyHostShare";
    public static final String ONLY_ORG_MEMBER = "OnlyOrgMember";
    public static final String MEMBER_SELF_FREE_MUTE = "MemberSelfFreeMute";
    public static final String ONLY_HOST_SEND_MESSAGE = "OnlyHostSendMessage";
    public static final String CONFERENCE = "conference";
    /**
     * Keys in lower snake case for the in-progress setting flow: init, change and change finish,
     * plus two link and conversation keys.
     */
    public static final String INPROGRESS_CONF_SETTING_INIT = "inprogress_conf_setting_init";
    public static final String INPROGRESS_CONF_SETTING_CHANGE_FINISH = "inprogress_conf_setting_change_finish";
    public static final String INPROGRESS_CONF_SETTING_CHANGE = "inprogress_conf_setting_change";
    public static final String COLLABORATIVE_OPEN_LINK = "collaborative_open_link";
    public static final String CHAT_CONVERSATION_ID = "chat_conversation_id";

    /**
     * The class has only static constants, so an instance carries no data.
     */
    public ConfSettingKeys() {
    }
}
