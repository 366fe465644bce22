/*
 * Entry to the audio/video meeting module. The implementation, com.alibaba.taurus.avmeeting.impl.
 * MeetingModuleImpl, is loaded by reflection once per process; when it is not in the build the
 * module counts as unavailable and instance hands out this base, which reports no meeting and no
 * supported feature.
 */
package com.alibaba.taurus.avmeeting.api

open class MeetingModuleInterface {

    open fun isInMeeting(): Boolean = false

    open fun supportEiAvMeeting(): Boolean = false

    open fun isCallOptimizeSupported(): Boolean = false

    open fun isCallOptimizeEnabled(): Boolean = false

    open fun setCallOptimizeEnabled(enabled: Boolean) {
    }

    companion object Factory {
        private const val IMPL_CLASS = "com.alibaba.taurus.avmeeting.impl.MeetingModuleImpl"

        @Volatile
        private var impl: MeetingModuleInterface? = null

        /** Set on the first load attempt, so a failed lookup is not retried. */
        private var loaded = false

        private val fallback = MeetingModuleInterface()

        /** The loaded implementation, or null when the meeting module is not in the build. */
        @JvmStatic
        @Synchronized
        fun getInstance(): MeetingModuleInterface? {
            if (!loaded) {
                loaded = true
                try {
                    impl = Class.forName(IMPL_CLASS).newInstance() as MeetingModuleInterface
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return impl
        }

        @JvmStatic
        fun instance(): MeetingModuleInterface? = getInstance()

        /** Never null: the base answers for a missing module. */
        @get:JvmName("defaultInstance")
        val instance: MeetingModuleInterface
            get() = getInstance() ?: fallback

        @JvmStatic
        fun isAvailable(): Boolean = getInstance() != null

        @JvmStatic
        fun isEnabled(): Boolean = isAvailable()

        /** Loads the implementation ahead of its first use. */
        @JvmStatic
        fun init() {
            getInstance()
        }
    }
}
