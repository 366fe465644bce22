/*
 * Rewrites and routes intents flagged by EXTRA_IS_BEST as coming from an external entrance.
 * convertIntent moves the URL and type extras into the intent's data and type.
 * handleExternalIntent offers the intent to every registered ExternalIntentProcessor, highest
 * priority first. A worker thread walks the processors one at a time: each processor runs on the
 * main thread while the worker blocks on a semaphore. The loop stops at the first processor that
 * reports true. The final boolean callback is always posted to the main thread, except when no
 * processors exist; then it runs at once on the caller's thread.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 外部入口工具类
 */
object ExternalIntentHandler {

    private const val TAG = "ExternalEntranceUtils"

    /**
     * 是否是外部入口发来的
     */
    private fun isExternalIntent(intent: Intent): Boolean {
        return intent.getBooleanExtra(EXTRA_IS_BEST, false)
    }

    /**
     * 转换 intent 中的数据
     */
    fun convertIntent(intent: Intent): Intent {
        if (isExternalIntent(intent)) {
            TaurusLogger4.debug(TAG, "intent from external $intent")
            try {
                val url = intent.getStringExtra("NTeRQWvye18AkPd6G")
                val intentType = intent.getStringExtra(EXTRA_INTENT_TYPE)
                // Both values are used together because, on Android, setting data alone clears the
                // type and setting the type alone clears the data. In this branch the URL, flag
                // and type extras are all removed.
                if (!url.isNullOrBlank() && !intentType.isNullOrBlank()) {
                    intent.setDataAndType(Uri.parse(intent.getStringExtra("NTeRQWvye18AkPd6G")), intent.getStringExtra(EXTRA_INTENT_TYPE))
                    intent.removeExtra("NTeRQWvye18AkPd6G")
                    intent.removeExtra(EXTRA_IS_BEST)
                    intent.removeExtra(EXTRA_INTENT_TYPE)
                } else if (!url.isNullOrBlank()) {
                    // Only the URL extra and the flag are removed here. Any type already on the
                    // intent is cleared by assigning data.
                    intent.data = Uri.parse(intent.getStringExtra("NTeRQWvye18AkPd6G"))
                    intent.removeExtra("NTeRQWvye18AkPd6G")
                    intent.removeExtra(EXTRA_IS_BEST)
                } else if (!intentType.isNullOrBlank()) {
                    // Only the type extra is removed, so EXTRA_IS_BEST stays on the intent.
                    // Assigning the type clears any existing data.
                    intent.type = intent.getStringExtra(EXTRA_INTENT_TYPE)
                    intent.removeExtra(EXTRA_INTENT_TYPE)
                }
            } catch (ex: Exception) {
                TaurusLogger4.logThrowable(TAG, "convertIntent exception", ex)
                // In debug builds the exception propagates. Otherwise it is logged and the intent
                // is returned as far as it was changed.
                if (AppContext.isDebug()) throw ex
            }
        }
        return intent
    }

    /**
     * 处理外部入口 Intent
     */
    fun handleExternalIntent(context: Context, intent: Intent, callback: (Boolean) -> Unit) {
        if (intent.getBooleanExtra(EXTRA_IS_BEST, false)) {
            val urlExtra = intent.getStringExtra("NTeRQWvye18AkPd6G")
            if (!urlExtra.isNullOrBlank()) {
                // Unlike convertIntent, this copies the URL into data but leaves every extra in
                // place for the processors.
                intent.data = Uri.parse(intent.getStringExtra("NTeRQWvye18AkPd6G"))
            }
        }
        // getProcessors builds a fresh sorted copy from PluginRegistry on every call.
        if (getProcessors().isNotEmpty()) {
            TraceLogger.log(TAG, "processors size" + getProcessors().size)
            // Dispatch runs on its own thread because it blocks on the semaphore between
            // processors, which must not happen on the main thread.
            ActivityUtils.newThread("handleExternalIntent").start {
                dispatchToProcessors(context, intent, callback)
            }
        } else {
            callback(false)
        }
    }

    /**
     * 将 intent 分发给各 processor 处理
     */
    private fun dispatchToProcessors(context: Context, intent: Intent, callback: (Boolean) -> Unit) {
        val interceptFlag = AtomicBoolean(false)
        // The semaphore starts at zero, so each acquire waits for exactly one release from the
        // current processor. A processor that accepts the intent must invoke its callback for the
        // loop to continue.
        val semaphore = Semaphore(0)
        for (processor in getProcessors()) {
            TraceLogger.log(TAG, "processor name:${processor.javaClass.name}")
            MainThreadHandler.get().post {
                processWithProcessor(processor, context, intent, semaphore, interceptFlag)
            }

            // 等待处理结果
            try {
                semaphore.acquire()
            } catch (e: InterruptedException) {
                TraceLogger.log(TAG, "semaphore is interrupt", e)
                MainThreadHandler.get().post { onInterrupted(callback) }
                return
            }

            // 如果已被拦截，停止遍历
            if (interceptFlag.get()) {
                MainThreadHandler.get().post { onIntercepted(callback) }
                return
            }
        }

        // 未被拦截，通知无 processor 处理
        TraceLogger.log(TAG, "no processor process")
        MainThreadHandler.get().post { onNoProcessor(callback) }
    }

    /**
     * 使用具体 processor 处理
     */
    private fun processWithProcessor(
        processor: ExternalIntentProcessor,
        context: Context,
        intent: Intent,
        semaphore: Semaphore,
        interceptFlag: AtomicBoolean
    ) {
        // A declining processor releases immediately, so the worker moves on to the next one.
        if (!processor.canHandle(context, intent)) {
            TraceLogger.log(TAG, "do not handleIntent")
            semaphore.release()
            return
        }
        processor.handle(context, intent) { result ->
            onProcessorResult(interceptFlag, semaphore, result)
        }
    }

    /**
     * processor 回调
     */
    private fun onProcessorResult(interceptFlag: AtomicBoolean, semaphore: Semaphore, result: Boolean) {
        TraceLogger.log(TAG, "result:$result")
        // The flag is set before release so the worker cannot read a stale value. A result of
        // false lets the loop continue.
        interceptFlag.set(result)
        semaphore.release()
    }

    private fun onInterrupted(callback: (Boolean) -> Unit) {
        callback(false)
    }

    private fun onIntercepted(callback: (Boolean) -> Unit) {
        callback(true)
    }

    private fun onNoProcessor(callback: (Boolean) -> Unit) {
        callback(false)
    }

    private fun getProcessors(): MutableList<ExternalIntentProcessor> {
        val processors = PluginRegistry.getPlugins(ExternalIntentProcessor::class.java).toMutableList()
        processors.sortWith(comparator)
        return processors
    }

    private val comparator: Comparator<ExternalIntentProcessor>
        get() = Comparator { o1, o2 -> o2.priority() - o1.priority() }

    const val EXTRA_INTENT_TYPE = "ZhEnGWuDiNgDiNgInTeNtTyPe"

    const val EXTRA_IS_BEST = "ZhEnGWuDiNgDiNgIsBeSt"
}
