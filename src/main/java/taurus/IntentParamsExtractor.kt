/*
 * Converts an intent's extras to a string map. It returns a new empty HashMap when there are no
 * extras or the conversion yields null, so callers never get null.
 */
package taurus

import android.content.Intent

/**
 * 默认的Intent参数解析器实现
 */
class IntentParamsExtractor : IntentParamsParser {

    override fun extractParams(intent: Intent): MutableMap<String?, String?> {
        var result: MutableMap<String?, String?>?
        val extras = intent.getExtras()
        if (extras != null) {
            result = HashMap<String?, String?>(BundleUtils3.toStringMap(extras))
            if (result != null) {
                return result
            }
        }
        result = HashMap<String?, String?>()
        return result
    }
}
