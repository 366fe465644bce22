/*
 * Extends IMOpenServiceImpl with a RawConfig property that stays null until something assigns it.
 */
package com.alibaba.taurus.im.open

import taurus.RawConfig
import taurus.RawConfigAware

open class `IMOpenServiceImpl$$Impl` : IMOpenServiceImpl() , RawConfigAware{

    override var rawConfig: RawConfig? = null
}
