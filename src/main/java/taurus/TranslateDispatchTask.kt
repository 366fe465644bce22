/*
 * A Runnable that gives one result and its source to every listener in the registry. It walks a
 * snapshot of the copy-on-write list taken when run starts.
 */
package taurus

import com.alibaba.android.dingtalkbase.translate.listener.IVoiceTranslateListener
import com.alibaba.android.dingtalkbase.translate.obj.RealTimeSpeechResultObject

internal class TranslateDispatchTask(
    private val result: RealTimeSpeechResultObject,
    private val source: IVoiceTranslateListener.Source
) : Runnable {
    override fun run() {
        for (listener in TranslateListenerRegistry.listeners) {
            listener.onTranslate(result, source)
        }
    }
}
