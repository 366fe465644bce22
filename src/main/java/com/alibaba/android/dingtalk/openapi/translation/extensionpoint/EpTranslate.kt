/*
 * The extension point for a translation provider. Both translation results and the list of
 * supported languages come back asynchronously through ApiCallback, not as return values.
 */
package com.alibaba.android.dingtalk.openapi.translation.extensionpoint

import com.alibaba.android.dingtalk.extension.api.ApiCallback

abstract class EpTranslate {

    companion object {
        const val SLOT_ID = "translate"
        const val CONTAINER_ID = "translate_container"
    }

    abstract fun translateText(translateContent: String, translateType: String, callback: ApiCallback<TranslateResult>)

    abstract fun supportTranslateLanguage(callback: ApiCallback<ArrayList<TranslateLanguage>>)
}
