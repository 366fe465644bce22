package taurus

import android.net.Uri

object LemonConfigProvider {
    const val METHOD_GET_LEMON_STRING = "method_getLemonString"
    const val METHOD_GET_LEMON_BOOLEAN = "method_getLemonBoolean"
    const val EXTRA_RESULT = "extra_result"
    const val EXTRA_ORG_ID = "extra_orgId"
    const val EXTRA_DEF_VALUE = "extra_defValue"
    const val EXTRA_CONFIG_KEY = "extra_ConfigKey"

    // content://包名.config
    val authorityUri: Uri = Uri.parse("content://" + AppContextProvider.getContext().packageName + ".config")
}
