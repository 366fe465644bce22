/*
 * When the trial limit is reached, unsubscribes the session from subtitles for its current
 * speaking language, passing null as the second argument.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.commercial.ITrialManager

class TrialManagerListener : ITrialManager.Callback {
    override fun onResend(confSession: IConfSession) {
        // 取消订阅当前发言语言的字幕
        val subtitleApi = confSession.getComponent(SubtitleApi::class.java)
        subtitleApi.unsubscribeSubtitle(subtitleApi?.speakLanguage, null)
    }
}
