/*
 * Extends the schedule fragment with a mutable RawConfig slot for RawConfigAware.
 */
package com.alibaba.android.teleplugin.home.video

import taurus.RawConfig
import taurus.RawConfigAware

open class `AvScheduleFragment$$Impl` : AvScheduleFragment(), RawConfigAware {
    override var rawConfig: RawConfig? = null
}
