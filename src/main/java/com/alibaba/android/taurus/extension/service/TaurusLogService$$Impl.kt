/*
 * The concrete log plugin: it holds a settable RawConfig and resolves the delegate LogService from
 * it. It does this through ConfigReader under the "isv_get_delegate_log_service" slot and the
 * "open_logService" key.
 */
package com.alibaba.android.taurus.extension.service

import com.alibaba.android.dingtalk.extension.service.LogService
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import taurus.ConfigReader
import taurus.RawConfig
import taurus.RawConfigAware

class `TaurusLogService$$Impl` : TaurusLogService(), RawConfigAware {

    override var rawConfig: RawConfig? = null

    @Slot(value = "isv_get_delegate_log_service", description = "", defaultValue = SlotDefaultValue.EMPTY)
    override fun getDelegateLogService(): LogService? {
        return ConfigReader.getSlotService(rawConfig, "isv_get_delegate_log_service", this, "open_logService", LogService::class.java, false)
    }
}
