/*
 * Holds the translated text delivered by translateText; content starts out empty.
 */
package com.alibaba.android.dingtalk.openapi.translation.extensionpoint

class TranslateResult() {
    var content: String = ""
}
