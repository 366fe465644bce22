/*
 * Container that supplies translate extensions from its raw config. The config is loaded from
 * ConfigManager for translate_container at construction and can be replaced through setRawConfig.
 * TranslateHelper builds one of these for each check and treats a null or empty getTranslateList
 * result as translation being off.
 */
package taurus

import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.EpTranslate
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer("translate_container")
open class TranslateContainer : RawConfigAware {
    override var rawConfig: RawConfig? = null
    
    init {
        // The ?. leaves the config null when ConfigManager has no instance.
        rawConfig = ConfigManager3.getInstance()?.getRawConfig("translate_container")
    }
    
    @Slot(value = "translate", defaultValue = SlotDefaultValue.EMPTY, description = "")
    fun getTranslateList(): List<EpTranslate>? {
        return ConfigReader.read(rawConfig, "translate", this as Any, "", EpTranslate::class.java)
    }
}
