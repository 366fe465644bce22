/*
 * Locates the meeting-module implementation by reflection and exposes it through a lazily loaded
 * singleton. The class and package names are derived from this class's own. The open methods are
 * no-op defaults, apart from exitMeeting, which forwards to the loaded instance.
 */
package com.alibaba.taurus.tele.api

import android.app.Activity
import android.content.Context
import taurus.ConfigResolver
import taurus.FlagState
import taurus.StringUtils5
import taurus.TeleResourceIds

/**
 * 视频会议功能模块BU
 */
open class DTMeetingModuleInterface : FlagState() {

    companion object {
        @Volatile
        private var instance: DTMeetingModuleInterface? = null
        /**
         * Becomes true on the first load attempt, so a failed lookup is never retried.
         */
        private var enabled = false

        /**
         * 返回会议功能模块是否可用
         */
        @JvmStatic
        fun isMeetingAvailable(): Boolean {
            return getInstance() != null
        }

        /**
         * 会议助手cid
         */
        @JvmStatic
        fun getAssistantCid(): Long {
            // Returns -1 when the config has no value.
            return ConfigResolver.getLong(TeleResourceIds.string.tele_conf_meeting_assistant_cid, -1L)
        }

        /**
         * 获取预定义的DTMeetingModuleInterface的实现类（只尝试加载一次）
         */
        @JvmStatic
        @Synchronized fun getInstance(): DTMeetingModuleInterface? {
            if (!enabled && instance == null) {
                enabled = true
                try {
                    val packageName = DTMeetingModuleInterface::class.java.getPackage()?.name
                    // For example, package com.alibaba.taurus.tele.api becomes
                    // com.alibaba.taurus.tele.impl, and the class name becomes
                    // DTMeetingModuleImpl.
                    val implType = packageName?.let { StringUtils5.replace(it, "api", "impl", false) }
                    val className = implType + "." +StringUtils5.replace(DTMeetingModuleInterface::class.java.simpleName,
                                                                     "Interface", "Impl",false)
                    val implClass = Class.forName(className)
                    instance = implClass.newInstance() as DTMeetingModuleInterface
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return instance
        }
    }

    open fun exitMeeting() {
        getInstance()?.exitMeeting()
    }

    open fun navToQuickStart(activity: Activity, uid: String) {
    }

    open fun navToConfHome(context: Context) {
    }

}
