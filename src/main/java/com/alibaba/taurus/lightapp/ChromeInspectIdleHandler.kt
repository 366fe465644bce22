/*
 * On its first idle pass on the main thread, turns Chrome inspection on only when the logged-in
 * user id appears in a JSON string array read from config, and off otherwise.
 */
package com.alibaba.taurus.lightapp

import android.os.MessageQueue
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService

import taurus.ChromeInspectSwitch
import taurus.LoginManager
import taurus.ServiceRegistry

/**
 * 主线程空闲时根据配置白名单决定是否开启 Chrome 调试
 */
internal object ChromeInspectIdleHandler : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        val configService = ServiceRegistry.getService<ConfigService?>(
            ConfigService::class.java
        )
        // Without a config service or with an empty user id, the switch is left at whatever value
        // it already holds.
        if (configService != null && !TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
            // A missing config entry falls back to "[]", which parses to an empty list and so
            // turns inspection off.
            val enableChromeInspectArray: MutableList<String?> =
                JSON.parseArray(
                    configService.getStringConfig(
                        ENABLE_CHROME_INSPECT,
                        "[]"
                    ), String::class.java
                )

            var enableChromeInspect = false
            for (employeeId in enableChromeInspectArray) {
                if (employeeId == LoginManager.getInstance().getUserId()) {
                    enableChromeInspect = true
                    break
                }
            }
            ChromeInspectSwitch.enabled = enableChromeInspect
        }
        // Returning false removes this handler from the queue, so the check runs once for each
        // time it is registered.
        return false
    }

    private const val ENABLE_CHROME_INSPECT = "enable_chrome_inspect"
}
