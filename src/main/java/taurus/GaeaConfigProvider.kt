/*
 * Holds the shared names for gaea config requests that mirror the GaeaConfigService getters and
 * subscriptions: method names for string, boolean, pre-login and subscribe or unsubscribe
 * requests, plus extra keys for their arguments and results.
 */
package taurus

import android.net.Uri

object GaeaConfigProvider {
    const val METHOD_GET_GAEA_STRING = "method_getGaeaString"
    const val METHOD_GET_GAEA_BOOLEAN = "method_getGaeaBoolean"
    const val METHOD_GET_PRE_LOGIN_GAEA_STRING = "method_getPreLoginGaeaString"
    const val METHOD_GET_PRE_LOGIN_GAEA_BOOLEAN = "method_getPreLoginGaeaBoolean"
    const val METHOD_SUBSCRIBE_CONFIG = "method_subscribeConfig"
    const val METHOD_UNSUBSCRIBE_CONFIG = "method_unsubscribeConfig"

    const val EXTRA_RESULT = "extra_result"
    const val EXTRA_ORG_ID = "extra_orgId"
    const val EXTRA_DEF_VALUE = "extra_defValue"
    const val EXTRA_KEY = "extra_key"
    const val EXTRA_MODULE = "extra_module"

    const val EXTRA_CONSTANT = "extra_constant"

    const val EXTRA_CALLBACK = "extra_callback"

    // content://包名.gaeaConfig
    val authorityUri: Uri = Uri.parse("content://" + AppContextProvider.getContext().packageName + ".gaeaConfig")
}
