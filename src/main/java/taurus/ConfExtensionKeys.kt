/*
 * Keys and values of the conf_extension JSON that mark education templates and classroom scenes.
 */
package taurus

object ConfExtensionKeys {
    const val UI_TEMPLATE_KEY = "ui_template"
    const val EDUCATION_TEMPLATE = "education"
    const val BIZ_SCENE_KEY = "bizScene"
    const val CLASSROOM_SCENE = "classroom"
    const val SCREEN_SHARE_FORBIDDEN_KEY = "screen_share_forbidden"
    const val WHITEBOARD_ENABLE_KEY = "whiteBoardEnable"
    const val WHITEBOARD_STATUS_KEY = "whiteBoardStatus"
    const val ENABLED_VALUE = "1"
}
