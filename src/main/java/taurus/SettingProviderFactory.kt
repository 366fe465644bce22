/*
 * Chooses the SettingProvider for a session; either may be null.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

interface SettingProviderFactory {
    fun getSettingProvider(iConfSession: IConfSession?): SettingProvider?
}
