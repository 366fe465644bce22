/*
 * Holds the string keys for conference features, limits and one argument of privilege details. A
 * second group repeats the feature keys under the video_ding_meeting prefix. Lookups match these
 * strings exactly, so a value must not change unless every place that stores or reads it changes
 * too.
 */
package taurus

/**
 * Every member is a const val, so Kotlin callers compile the literal into their own code and need
 * rebuilding when a value changes.
 */
object ConfFeatureKeys {

    /** 会议信息 **/
    const val VIDEO_DING_MEETING_INFORMATION = "video_ding_meeting_information"

    /** 版本信息 **/
    const val VIDEO_DING_MEETING_VERSION_INFO = "video_ding_meeting_versioninfo"

    /** 最大开启的摄像头数 **/
    const val VIDEO_DING_MEETING_MAX_OPEN_CAMERA = "video_ding_meeting_max_open_camera"

    /** 会议联席主持人 **/
    const val ENABLE_CONF_TO_COHOST = "enable_conf_to_cohost"

    /** 图片水印 **/
    const val ENABLE_CONF_TO_WATERMARK = "enable_conf_to_watermark"

    /** 云录制 **/
    const val ENABLE_CONF_TO_CLOUD_RECORDING = "enable_conf_to_cloudrecording"

    /** 实时翻译 **/
    const val ENABLE_CONF_TO_TRANSLATION = "enable_conf_to_translation"

    /** 同声传译 **/
    const val ENABLE_CONF_TO_INTERPRETER = "enable_conf_to_interpreter"

    /** 会议广播 **/
    const val ENABLE_CONF_TO_BROADCAST = "enable_conf_to_broadcast"

    /** 合照 **/
    const val ENABLE_CONF_GROUP_PHOTO = "enable_conf_group_photo"

    /** 呼入电话号码 **/
    const val ENABLE_CONF_TO_DIALIN = "enable_conf_to_dialin"

    /** 会议标注 **/
    const val ENABLE_CONF_TO_ANNOTATE = "enbale_conf_to_annotate"

    /** RCS会议(电话会议) **/
    const val RCS_CALL = "rcs_call"

    /** 会议等候室 **/
    const val ENABLE_WAITING_ROOM = "enable_waiting_room"

    /** 会议时长 **/
    const val MAX_DURATION = "max_duration"

    const val MAX_AMOUNT = "max_amount"

    /** 最大开启的摄像头数 **/
    const val MAX_OPEN_CAMERA = "max_open_camera"

    /** 自定义铃声 **/
    const val ENABLE_CUSTOM_CALL_RINGTONE = "enable_custom_call_ringtone"

    /** 会议权限详情 **/
    const val ARGS_KEY_PRIVILEGE_DETAILS = "args_key_privilege_details"

    // 带video_ding_meeting前缀的KEY
    const val VIDEO_DING_MEETING: String = "video_ding_meeting"

    /**
     * Prefixed keys are written out as literals rather than built from VIDEO_DING_MEETING, for
     * example video_ding_meeting plus _ plus enable_conf_to_cohost.
     */
    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_COHOST: String = "video_ding_meeting_enable_conf_to_cohost"

    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_WATERMARK: String = "video_ding_meeting_enable_conf_to_watermark"

    /**
     * Cloud recording runs its words together as cloudrecording, in both the prefixed and the
     * unprefixed form.
     */
    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_CLOUD_RECORDING: String = "video_ding_meeting_enable_conf_to_cloudrecording"

    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_TRANSLATION: String = "video_ding_meeting_enable_conf_to_translation"

    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_INTERPRETER: String = "video_ding_meeting_enable_conf_to_interpreter "

    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_BROADCAST: String = "video_ding_meeting_enable_conf_to_broadcast "

    /**
     * The prefixed and unprefixed group-photo keys are different strings and so are separate
     * lookups.
     */
    const val VIDEO_DING_MEETING_ENABLE_CONF_GROUP_PHOTO: String = "video_ding_meeting_enable_conf_group_photo"

    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_DIALIN: String = "video_ding_meeting_enable_conf_to_dialin"

    const val VIDEO_DING_MEETING_ENABLE_CONF_TO_ANNOTATE: String = "video_ding_meeting_enbale_conf_to_annotate"

}
