/*
 * Reads and rewrites conf_extension JSON strings. An education-template extension gains the
 * classroom scene and three flags set to 1, and an extension string or a live session can be
 * tested for the classroom scene.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

object ClassroomExtensionUtils {
    /**
     * 将教育模板的 conf_extension 追加课堂场景参数。
     *
     * 若传入的扩展字段不属于教育模板，则原样返回。
     */
    fun applyClassroomExtension(confExtension: String): String {
        if (!isEducationTemplate(confExtension)) {
            return confExtension
        }

        // The string is parsed a second time here; existing values of these four keys are
        // overwritten, and other keys are kept.
        val map = JsonUtils.jsonStringToMap(confExtension)
        map["bizScene"] = "classroom"
        map["screen_share_forbidden"] = "1"
        map["whiteBoardEnable"] = "1"
        map["whiteBoardStatus"] = "1"
        return JsonUtils.mapToJsonString(map)
    }

    private fun isEducationTemplate(confExtension: String): Boolean {
        val map = JsonUtils.jsonStringToMap(confExtension)
        return "education" == map["ui_template"]
    }

    @JvmStatic
    fun isClassroomExtension(confExtension: String?): Boolean {
        val map = JsonUtils.jsonStringToMap(confExtension)
        return "classroom" == map["bizScene"]
    }

    @JvmStatic
        fun isClassroomSession(session: IConfSession?): Boolean {
        // A null session or missing quality stats counts as not classroom.
        if (session == null || session.getQualityStats() == null) {
            return false
        }
        return "classroom" == session.getQualityStats().get(ConfExtensionKeys.BIZ_SCENE_KEY)
    }
}
