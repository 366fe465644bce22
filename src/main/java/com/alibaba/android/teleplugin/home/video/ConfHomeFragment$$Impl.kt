/*
 * Extends ConfHomeFragment with a settable rawConfig that is null until assigned.
 */
package com.alibaba.android.teleplugin.home.video

import taurus.RawConfig
import taurus.RawConfigAware

class `ConfHomeFragment$$Impl` : ConfHomeFragment(), RawConfigAware {
    override var rawConfig: RawConfig? = null
}
