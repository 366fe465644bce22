/*
 * Hears real-time speech recognition and translation results, each tagged with where it comes
 * from (Source). The default does nothing, so a listener overrides only what it needs.
 */
package com.alibaba.android.dingtalkbase.translate.listener

import com.alibaba.android.dingtalkbase.translate.obj.RealTimeSpeechResultObject

interface IVoiceTranslateListener {

    fun onTranslate(realTimeSpeechResultObject: RealTimeSpeechResultObject?, source: Source) {
    }

    /**
     * Where a result comes from; Para is a paragraph-level result.
     */
    enum class Source {
        Para
    }
}
