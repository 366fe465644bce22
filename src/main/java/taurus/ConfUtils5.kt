/*
 * Thin wrappers over config services looked up through ServiceLocator2. One fetches a string
 * asynchronously, and the other reads a boolean synchronously.
 */
package taurus

import com.alibaba.taurus.config.ConfigService

object ConfUtils5 {

    /**
     * If ContactService is not registered, nothing is requested and the callback never fires.
     */
    fun fetchStringConf(key: String, settingKey: String, callback: ResultCallback<String>? = null) {
        ServiceLocator2.getService(ContactService::class.java)?.getCellPhoneNumber(
                key,
                settingKey,
                object : ResultCallback<String> {
                    override fun onSuccess(s: String) {
                        callback?.onSuccess(s)
                    }

                    override fun onError(error: ErrorInfo) {
                        callback?.onError(error)
                    }
                })
    }

    fun getBoolGrayConf(key: String, defaultValue: Boolean = false): Boolean {
        var result = defaultValue
        // Keeps defaultValue when ConfigService is missing or returns null, and only a non-null
        // value is logged.
        ServiceLocator2.getService(ConfigService::class.java)?.getBooleanValue(key, defaultValue)?.also {
            result = it
            MeetingLog.contextInfo("ConfUtils", "getBoolGrayConf $key = $it")
        }
        return result
    }
}
