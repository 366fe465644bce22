/*
 * Holds the string keys and fixed values that the annotation code shares, such as annotation state
 * fields, the screen-cast track type and the start and stop actions.
 */
package taurus

object AnnotationConstants {

    const val APP_NAME = "DingTalk"

    // 会议的AnnotationId字段
    const val ANNOTATION_ID = "annotationId"

    // 会议的AnnotationStatus字段
    const val ANNOTATION_STATUS = "annotationStatus"

    // 会议的AnnotationOnlyAdminSync字段
    const val ANNOTATION_ONLY_ADMIN_SYNC = "annotationOnlyAdminSync"

    // 消息频道标识字段
    const val MESSAGE_CHANNEL_ID = "messageChannelId"

    // 媒体track key
    const val MEDIA_TRACK = "mediaTrack"

    // 视频track类型
    const val VIDEO_TYPE = "video"

    // 视频track共享类型
    const val SCREEN_CAST_TYPE = "screen-cast"

    // 开/闭标记演权限
    const val ENABLE_ANNOTATE = "enable_annotate"

    // 操作
    const val START_ACTION = "start"
    const val STOP_ACTION = "stop"
}
