/*
 * Serves the "emotionPicker" JS API by opening the IM emotion selector on the request's activity
 * and returning the chosen emotion as JSON. process hands the JS callback to
 * EmotionPickerCallback. That callback reports errors through fail and turns a picked item into
 * JSON through buildEmotionJson.
 */
package taurus

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.dingtalkbase.widgets.EmotionParser
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.Callback

class EmotionPickerHandler : JsApiHandler {

    override fun getApiNameList(): List<String> {
        return mutableListOf("emotionPicker")
    }

    /**
     * Returns false only when an argument is null; any other api name, whether matched or not,
     * returns true.
     */
    override fun process(api: String?, request: ApiRequest2?, callback: JsApiCallback2?): Boolean {
        if (api == null || request == null || callback == null) {
            return false
        }

        when (api) {
            "emotionPicker" -> {
                // The request's activity must be a FragmentActivity for this cast to succeed.
                IMInterface.getInterfaceImpl().selectEmotion(request.getActivity() as FragmentActivity,
                        EmotionPickerCallback(callback, this))
            }
        }

        return true
    }

    internal class EmotionPickerCallback(private val callback: JsApiCallback2, private val handler: EmotionPickerHandler) : Callback<EmotionGridView.EmotionGridItemModel> {

        override fun onException(errorCode: String?, reason: String?) {
            // A null error code is sent as an empty string.
            callback.fail(errorCode ?: "", reason)
        }

        override fun onProgress(o: EmotionGridView.EmotionGridItemModel?, i: Int) {}

        override fun onSuccess(model: EmotionGridView.EmotionGridItemModel?) {
            // A null model, or one whose extension is not an emotion identifier, still succeeds,
            // with null data.
            if (model == null || model.extension !is EmotionParser.EmotionIdentifier) {
                callback.success(null)
            } else {
                val identifier = model.extension as EmotionParser.EmotionIdentifier
                callback.success(handler.buildEmotionJson(identifier))
            }
        }
    }

    /**
     * The fixed fields mark a built-in emoji with no dynamic id and version 0; emotionKey is a
     * JSON string mapping en_US and zh_CN to the emotion's names. A JSONException yields an empty
     * object.
     */
    private fun buildEmotionJson(identifier: EmotionParser.EmotionIdentifier): JSONObject {
        try {
            val json = JSONObject()
            json.put("isDTEmoji", true)
            json.put("emotionId", identifier.emotionId)
            json.put("dynamicEmotionId", "")
            json.put("emotionVersion", 0)
            json.put("emotionKey", String.format("{\"en_US\":\"%s\",\"zh_CN\":\"%s\"}", identifier.getEnglishName(), identifier.getChineseName()))
            return json
        } catch (e: JSONException) {
            return JSONObject()
        }
    }
}
