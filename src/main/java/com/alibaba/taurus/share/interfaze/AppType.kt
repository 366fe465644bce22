/*
 * Lists the app-type keys and maps each one to the Android package of its target app, taken from
 * SystemShareTarget.
 */
package com.alibaba.taurus.share.interfaze

import com.alibaba.taurus.share.interfaze.system.SystemShareTarget

/**
 * 分享目标应用类型及其对应的包名
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AppType {
    companion object {
        const val DINGTALK = "dingtalk"
        const val QQ = "qq"
        const val WECHAT = "wechat"
        const val SMS = "sms"

        /**
         * Covers only the four base package names; the Activity-qualified targets are not
         * reachable through this map.
         */
        val packageNames = mapOf(
            DINGTALK to SystemShareTarget.DINGTALK,
            QQ to SystemShareTarget.QQ,
            WECHAT to SystemShareTarget.WECHAT,
            SMS to SystemShareTarget.SMS
        )
    }
}
