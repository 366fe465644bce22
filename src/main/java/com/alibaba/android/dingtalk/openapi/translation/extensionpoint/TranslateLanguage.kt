/*
 * A language entry: value identifies the language and title is its display text.
 */
package com.alibaba.android.dingtalk.openapi.translation.extensionpoint

class TranslateLanguage() {
    var value: String = ""
    var title: String = ""
}
