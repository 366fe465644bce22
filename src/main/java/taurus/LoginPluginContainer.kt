/*
 * A plugin container named account_login that lists H5 and custom login plugins from its raw
 * config slots. CustomLoginMethod and CustomH5LoginMethod each create their own instance.
 */
package taurus

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin
import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpH5Login
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer(LoginPluginContainer.Companion.CONTAINER_NAME)
open class LoginPluginContainer : RawConfigAware {

    /**
     * Read once at construction from ConfigManager3 and null when no manager is present. It is a
     * var, so RawConfigAware lets it be replaced later.
     */
    override var rawConfig: RawConfig? = ConfigManager3.get()?.getConfig(CONTAINER_NAME)

    @Slot(
        defaultValue = SlotDefaultValue.EMPTY,
        description = "",
        value = H5_LOGIN_SLOT
    )
    /**
     * Each call reads the slot again from the current rawConfig instead of caching the list.
     */
    open fun getH5Logins(): MutableList<EpH5Login>? {
        return ConfigReader.readList(rawConfig, H5_LOGIN_SLOT, this, "", EpH5Login::class.java)
    }

    @Slot(
        defaultValue = SlotDefaultValue.EMPTY,
        description = "",
        value = CUSTOM_LOGIN_SLOT
    )
    /**
     * Subclasses may override either getter, since both are open, to supply plugins without using
     * the raw config.
     */
    open fun getCustomLogins(): MutableList<EpCustomLogin>? {
        return ConfigReader.readList(rawConfig, CUSTOM_LOGIN_SLOT, this, "", EpCustomLogin::class.java)
    }

    companion object {
        const val CONTAINER_NAME = "account_login"

        const val H5_LOGIN_SLOT = "login_h5"
        const val CUSTOM_LOGIN_SLOT = "login_custom"


    }

}
