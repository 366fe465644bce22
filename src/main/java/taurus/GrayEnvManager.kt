/*
 * Keeps a gray-release tag read from the "request_grey_tag" config value and pushes it to the
 * RpcClient as a request header named by greyKey. startGrayCheck reads the value once and sends
 * it, then registers a config listener and, once, an ImCore message listener that re-read and
 * resend it on change. stopGrayCheck removes the config listener and silences the message listener
 * until the next startGrayCheck. getGrayPair hands the header pair to callers, using the cached
 * value only for a logged-in user after startGrayCheck has run; currentGray and initialized are
 * shared, unsynchronized state written from all these callbacks.
 */
package taurus

import android.text.TextUtils
import android.util.Pair
import com.alibaba.taurus.config.ConfigService

object GrayEnvManager{
    var tag = "GrayEnvManager"
    var currentGray = ""
    var greyKey = "x-advice-env"
    var initialized = false
    private var messageListenerAdded = false
    private var grayCheckActive = false

    // 配置变化时同步灰度值
    val configListener = object : ConfigChangeListener2 {
        // module and key are ignored; the value is always re-read from ConfigService.
        override fun onConfigChanged(module: String, key: String) {
            val grayValue = ServiceLocator2.getService(ConfigService::class.java)
                ?.getStringConfig("request_grey_tag", "")
            updateGrayValue(grayValue ?: "")
        }
    }

    // 未登录时返回空值; 未初始化时直接读取配置
    fun getGrayPair(): Pair<String, String> {
        val loginManager = LoginManager.getInstance()
        // Logged-out callers always get an empty value, even if a tag is cached.
        if(!loginManager.isLoggedIn()) {
            return  Pair.create(greyKey, "")
        }
        // Before startGrayCheck, or after onClear or onChangeId reset the flag, the config is read
        // directly on each call.
        if (!initialized) {
            return Pair.create(greyKey, readGrayConfig())
        }
        return Pair.create(greyKey, currentGray)
    }

    fun startGrayCheck() {
        Logger8.debug(tag, "checkEnvChanged", " start check")
        currentGray = readGrayConfig()
        Logger8.debug(tag, "checkEnvChanged", "currentGray : $currentGray")
        // Headers are set only when the initial value is non-empty, so an empty tag sends nothing
        // at start.
        notifyGrayChanged()

        val configService = ServiceLocator2.getService(ConfigService::class.java)
        configService?.addListenerByKey("request_grey_tag", configListener)

        val imCore = ServiceLocator2.getService(ImCore::class.java)
        if (!messageListenerAdded) imCore?.addMessageListener(object : MessageListener3 {
            override fun onChange() {
                if (!grayCheckActive) return
                val currentGray = readGrayConfig()
                updateGrayValue(currentGray)
            }

            // Clearing resets the cache so getGrayPair falls back to reading config until
            // startGrayCheck runs again.
            override fun onClear() {
                currentGray = ""
                initialized = false
            }

            override fun onChangeId(s: String) {
                currentGray = ""
                initialized = false
            }

        })
        if (imCore != null) messageListenerAdded = true
        grayCheckActive = true

        // The flag is set only after both listeners are registered.
        initialized = true
    }

    fun stopGrayCheck() {
        grayCheckActive = false
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        configService?.removeListenerByKey("request_grey_tag", configListener)
    }

    private fun notifyGrayChanged() {
        if (!TextUtils.isEmpty(currentGray)) {
            val newHeaders: HashMap<String, String> = HashMap(1)
            newHeaders[greyKey] = currentGray
            try {
                ServiceLocator2.getService(RpcClient::class.java)?.setHeaders(newHeaders)
            } catch (t: Throwable) {
                Logger8.error(tag, "checkGreyChanged", "GetAIMEngine error ", t)
            }
        }
    }

    private fun readGrayConfig(): String {
        val grayValue = ServiceLocator2.getService(ConfigService::class.java)
            ?.getStringConfig("request_grey_tag", "")?:""
        Logger8.debug(tag, "getStrGrayConf", "getStrGrayConf value : $grayValue")
        return grayValue
    }

    private fun updateGrayValue(newGrayValue: String) {
        Logger8.debug(
            tag,
            "checkGreyChanged",
            " currentGray :$currentGray , newGrayValue: $newGrayValue"
        )
        // Only a real change is sent: "" to "gray1" sets the header, a repeated "gray1" does
        // nothing. Unlike notifyGrayChanged, an empty new value is still sent, and any failure in
        // setHeaders is logged and swallowed.
        if (!TextUtils.equals(newGrayValue, currentGray)) {
            currentGray = newGrayValue
            // notify change
            val newHeaders: HashMap<String, String> = HashMap(1)
            newHeaders[greyKey] = newGrayValue
            try {
                ServiceLocator2.getService(RpcClient::class.java)?.setHeaders(newHeaders)
            } catch (t: Throwable) {
                Logger8.error(tag, "checkGreyChanged", "GetAIMEngine error ", t)
            }
        }
    }
}
