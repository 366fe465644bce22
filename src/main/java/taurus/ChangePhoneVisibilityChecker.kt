/*
 * Supplies a Boolean for the change-phone entry by combining local config flags, a custom-login
 * check and an overriding remote tenant setting.
 */
package taurus

import com.alibaba.taurus.config.ConfigService

class ChangePhoneVisibilityChecker : ValueProvider<Boolean> {
    override fun getValue(): Boolean {
        return shouldHideChangePhone()
    }

    /**
     * Despite the name, true means the entry is shown: the result is the negated hide setting.
     */
    fun shouldHideChangePhone(): Boolean {
        val notShowChangePhone = ConfigResolver.getBoolean(R.string.not_show_change_phone, false) ||
                ConfigResolver.getBoolean(R.string.not_show_phone, false) ||
                LoginRouterManager.hasCustomLogin()

        // 远程配置可覆盖本地开关
        return !(ServiceLocator2.getService(ConfigService::class.java)?.getBooleanConfig("tenant_config", "not_show_change_phone", notShowChangePhone) ?: notShowChangePhone)
    }
}
