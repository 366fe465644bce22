/*
 * Keeps one shared list of voice-translate listeners and fans results out to them. Adds skip null
 * listeners and duplicates, and null results are dropped. Each result is wrapped in a
 * TranslateDispatchTask handed to CallbackUtils.runOnUiThread. The copy-on-write list lets
 * listeners be added or removed during a dispatch without disturbing that iteration.
 */
package taurus

import com.alibaba.android.dingtalkbase.translate.listener.IVoiceTranslateListener
import com.alibaba.android.dingtalkbase.translate.obj.RealTimeSpeechResultObject
import com.alibaba.wukong.CallbackUtils

import java.util.concurrent.CopyOnWriteArrayList

object TranslateListenerRegistry {
    val listeners = CopyOnWriteArrayList<IVoiceTranslateListener>()

    fun addListener(listener: IVoiceTranslateListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: IVoiceTranslateListener?) {
        listeners.remove(listener)
    }

    fun dispatchTranslateResult(resultObject: RealTimeSpeechResultObject?, source: IVoiceTranslateListener.Source) {
        if (resultObject == null) {
            return
        }
        CallbackUtils.runOnUiThread(TranslateDispatchTask(resultObject, source))
    }
}
