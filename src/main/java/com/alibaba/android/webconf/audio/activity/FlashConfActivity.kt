/*
 * A short-lived activity with no UI of its own that forwards work to FlashConfEngine. Both
 * onCreate and onNewIntent read the engine's external URL and ask the engine to open it when it is
 * non-empty, then finish.
 */
package com.alibaba.android.webconf.audio.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.mozisdk.utils.DDLog
import taurus.FlashConfEngine

class FlashConfActivity : DingtalkBaseActivity() {

    companion object {
        const val TAG = "FlashConfActivity"

        @JvmStatic
        fun start(context: Context) {
            // Starts the activity with a plain intent that carries no extras, because the URL is
            // read from the engine and not from the intent.
            context.startActivity(Intent(context, FlashConfActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DDLog.d(TAG, "onCreate")
        handleFlashState()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        DDLog.d(TAG, "onNewIntent")
        handleFlashState()
    }

    // 有外部链接时交给 FlashConfEngine 打开，随后关闭本页
    private fun handleFlashState() {
        val url = FlashConfEngine.instance.getExternalUrl()
        if (!url.isNullOrEmpty()) {
            FlashConfEngine.instance.openFlashConfUrl(url)
        }
        // finish runs whether or not a URL was found, so the activity never stays open after
        // handling.
        finish()
    }
}
