/*
 * Defines shared string names for watermark camera results. They cover two intent actions for
 * success and failure, keys for the extras carried with them, two error values and two further
 * names.
 */
package taurus

object WatermarkIntentKeys {

    const val ACTION_WATERMARK_CAMERA_SUCCESS = "intent_action_on_watermark_camera_success"
    const val ACTION_WATERMARK_CAMERA_FAIL = "intent_action_on_watermark_camera_fail"

    /**
     * Sender and receiver read extras by these exact strings, so changing one breaks the match on
     * both sides.
     */
    const val KEY_ERROR_CODE = "intent_key_error_code"
    const val KEY_WATERMARK_IMG_URL = "intent_key_watermark_img_url"
    const val KEY_EXTEND_DATA = "intent_key_extend_data"
    const val KEY_FORM_DATA_LISTS = "intent_key_form_data_lists"
    const val KEY_CALLBACK_ID = "intent_key_callback_id"
    const val KEY_WATERMARK_MEDIA_ID = "intent_key_watermark_media_id"
    const val KEY_WATERMARK_AUTH_MEDIA_ID = "intent_key_watermark_auth_media_id"

    const val UPLOAD_FAIL = "upload_fail"
    const val CHECK_TEMPLATE_FAIL = "check_template_fail"

    const val RED_DOT = "reddot"

    const val TOOL_TIPS = "toolTips"
}
