/*
 * Derives the container and slot keys under which config entries are stored, and sends log text
 * either to a registered framework listener or to Logcat.
 */
package taurus

import android.util.Log

object SlotKeys {

    fun getSlotKey(key: String): String {
        return "${key}_fp_config_slot"
    }

    /**
     * 以 key 中第一个 "_" 之前的部分作为前缀，拼出容器 key
     */
    fun getContainerKey(key: String): String {
        return "${getPrefix(key)}_fp_config_container"
    }

    private fun getPrefix(key: String): String {
        val split = key.split("_")
        return split[0]
    }


    fun log(text: String) {
        // When a listener is set it gets the text under the FpConfigManager tag. Only when none is
        // set is the text written with Log.i.
        DingTalkFramework.getInstance().getListener().let {
            if (it != null) {
                it.onEvent(ConfigManager4.TAG, text)
                return@let
            }
            Log.i(ConfigManager4.TAG, text)
        }
    }
}
