/*
 * A concrete dialog plugin that adds only a settable RawConfig and inherits all behaviour.
 */
package com.alibaba.android.taurus.extension.service

import taurus.RawConfig
import taurus.RawConfigAware

class `TaurusOpenDialogService$$Impl` : TaurusOpenDialogService(), RawConfigAware {
    override var rawConfig: RawConfig? = null
}
