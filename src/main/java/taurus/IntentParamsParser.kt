package taurus

import android.content.Intent

/**
 * Intent参数解析器接口
 * 用于从Intent中提取和解析参数
 */
interface IntentParamsParser {
    /**
     * 从Intent中提取参数
     *
     * @param intent 要解析的Intent
     * @return 解析出的参数Map，如果解析失败则返回空Map
     */
    fun extractParams(intent: Intent): MutableMap<String?, String?>
}
