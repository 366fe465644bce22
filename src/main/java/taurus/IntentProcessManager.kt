/*
 * Runs a prioritized chain of IntentProcessor plugins for one hook point and reports one combined
 * outcome to the caller. dispatch keeps the registered processors whose hook point matches and
 * whose tag appears in the given priority map, sorts them by that priority, and links them with
 * concatMap so each one receives the ProcessResult left by the one before. Once a result carries
 * interrupt = true, later processors are skipped and that result is passed along unchanged.
 * ResultObserver keeps the last result and hands its flags and intent to the callback on
 * completion, or a neutral result on error.
 */
package taurus

import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

object IntentProcessManager {
    private const val TAG = "IntentProcessManager"

    // Processor tag to priority; processors with lower values run first.
    fun getStartupPriorities(): Map<String, Int> = mapOf(
        "PrivacyAgreedProcessor" to 50,
        "PermissionCheckProcessor" to 100,
        "CheckNewVersionBeforeLoginProcessor" to 140,
        "LoginCheckProcessor" to 150,
        "LockCheckProcessor" to 175,
        "SplashProcessor" to 180
    )

    /**
     * Priority map for the external-intent hook. Only the relative order of values matters, and
     * equal values keep the plugin registry's order because sortedWith is stable.
     */
    fun getExternalPriorities(): Map<String, Int> = mapOf(
        "IMIntentProcessor" to 250,
        "ExternalIntentProcessor" to 300
    )

    /**
     * Priority map for after-launch processors. A tag left out of the map passed to dispatch is
     * never run in that dispatch, even if its plugin matches the hook point.
     */
    fun getPostLaunchPriorities(): Map<String, Int> = mapOf(
        "PopWindowProcessor" to 200,
        "CheckNewVersionProcessor" to 205,
        "PrivatePermissionProcessor" to 206,
        "PadLandModeProcessor" to 210,
        "PreloadProcessor" to 220
    )

    // Runs the processors registered for hookPoint one after another in priority order
    // and reports the last result to callback.
    fun dispatch(
        hookPoint: String,
        tagPriorityMap: Map<String, Int>,
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        // Only the converted targetIntent is fed into the chain. The empty case and the error path
        // still report the intent the caller passed in.
        var targetIntent: Intent = intent
        targetIntent = ExternalIntentHandler.convertIntent(targetIntent)
        val processors = PluginRegistry.getPlugins(IntentProcessor::class.java)
        // Both conditions must hold, so a processor registered for another hook point, or whose
        // tag has no priority in this map, is dropped.
        val filtered = processors.filter { hookPoint == it.getHookPoint() && tagPriorityMap[it.getTag()] != null }
        for (processor in filtered) {
            if (tagPriorityMap[processor.getTag()] == null) {
                throw RuntimeException("processor with tag ${processor.getTag()} must register first")
            }
        }
        // Sorts by ascending priority. With the startup map, PermissionCheckProcessor (100),
        // LockCheckProcessor (175) and SplashProcessor (180) run in that order.
        val orderedProcessors = filtered.sortedWith(PriorityComparator(tagPriorityMap))
        TaurusLogger4.debug(TAG, "sortedProcessorList size ${orderedProcessors.size}")
        if (orderedProcessors.isNotEmpty()) {
            // The seed result is neither interrupted nor finished, so the first processor runs
            // whenever its shouldHandle agrees.
            var chain: Observable<ProcessResult> = Observable.just(
                ProcessResult(interrupt = false, finish = false, intent = targetIntent)
            )
            for (processor in orderedProcessors) {
                TaurusLogger4.debug(TAG, "processor ${processor.getTag()}")
                // concatMap subscribes to a processor's observable only after the previous one has
                // emitted and completed, so processors never overlap. If a processor never invokes
                // its callback, the chain stalls and the caller's callback is never called.
                chain = chain.concatMap(wrapProcessor(context, processor))
            }
            // No scheduler is applied, so the chain starts on the calling thread and continues on
            // whichever thread a processor invokes its callback from.
            chain.subscribe(ResultObserver(intent, callback))
        } else {
            TaurusLogger4.debug(TAG, "sortedProcessorList is empty $intent")
            // With no matching processor, the caller gets (false, false, intent) at once and
            // synchronously.
            callback(false, false, intent)
        }
    }

    private fun wrapProcessor(context: Context, processor: IntentProcessor): Function<ProcessResult, ObservableSource<ProcessResult>> {
        return ProcessorFunction(processor, context)
    }

    /**
     * interrupt stops later processors from running, finish is carried to the caller's second
     * callback argument, and intent is what the next processor receives.
     */
    data class ProcessResult(val interrupt: Boolean, val finish: Boolean, val intent: Intent) {
        override fun toString(): String {
            return "ProcessResult: { interrupt = $interrupt, finish: $finish, intent : $intent }"
        }
    }

    private class ProcessorFunction(
        private val processor: IntentProcessor,
        private val context: Context
    ) : Function<ProcessResult, ObservableSource<ProcessResult>> {
        /**
         * concatMap calls this once per upstream result. Each call builds a fresh observable, so
         * the processor runs only when that observable is subscribed.
         */
        override fun apply(processResultSingle: ProcessResult): ObservableSource<ProcessResult> {
            return createObservable(processResultSingle)
        }

        private fun createObservable(processResultSingle: ProcessResult): ObservableSource<ProcessResult> {
            return Observable.create(ProcessorEmitter(processor, processResultSingle, context))
        }

        private class ProcessorEmitter(
            private val processor: IntentProcessor,
            private val result: ProcessResult,
            private val context: Context
        ) : ObservableOnSubscribe<ProcessResult> {
            override fun subscribe(emitter: ObservableEmitter<ProcessResult>) {
                TaurusLogger4.debug(TAG, "onSubscribe, time: ${System.currentTimeMillis()} processor = ${processor.getTag()} result = $result")
                // An earlier processor interrupted the flow, so its result is passed on without
                // asking this processor. Example: LockCheckProcessor reports (true, true, i),
                // SplashProcessor is bypassed, and the caller receives (true, true, i).
                if (result.interrupt) {
                    TaurusLogger4.debug(TAG, "result.interrupt = true, filter")
                    emitter.onNext(ProcessResult(result.interrupt, result.finish, result.intent))
                    emitter.onComplete()
                } else if (processor.shouldHandle(context, result.intent)) {
                    processor.process(context, result.intent) { interruptFlow: Boolean, interruptActivity: Boolean, targetIntent: Intent ->
                        TaurusLogger4.debug(TAG, "processor finish")
                        emitter.onNext(
                            ProcessResult(
                                interrupt = interruptFlow,
                                finish = interruptActivity,
                                intent = targetIntent
                            )
                        )
                        emitter.onComplete()
                    }
                } else {
                    // When the processor declines, the incoming result passes through unchanged,
                    // including any intent an earlier processor substituted.
                    TaurusLogger4.debug(TAG, "do not handle filter")
                    emitter.onNext(ProcessResult(result.interrupt, result.finish, result.intent))
                    emitter.onComplete()
                }
            }
        }
    }

    private class PriorityComparator(private val tagPriorityMap: Map<String, Int>) : Comparator<IntentProcessor> {
        override fun compare(o1: IntentProcessor, o2: IntentProcessor): Int {
            // compareValues orders null before any value, but dispatch has already removed
            // processors whose tag has no priority.
            return compareValues(tagPriorityMap[o1.getTag()], tagPriorityMap[o2.getTag()])
        }
    }

    private class ResultObserver(
        private val intent: Intent,
        private val callback: (Boolean, Boolean, Intent) -> Unit
    ) : Observer<ProcessResult> {
        /**
         * Holds the most recent emission. Each step emits one result, so this ends as the last
         * processor's outcome.
         */
        var result: ProcessResult? = null

        override fun onNext(o: ProcessResult) {
            updateResult(o)
        }

        fun updateResult(processResult: ProcessResult) {
            // Logs the previous value before replacing it.
            TaurusLogger4.debug(TAG, "onNext, time: ${System.currentTimeMillis()}, result = $result")
            result = processResult
        }

        override fun onError(e: Throwable) {
            TaurusLogger4.debug(TAG, "onError, time: ${System.currentTimeMillis()}, result = $result")
            // An error discards intermediate results and reports the caller's original intent with
            // both flags false, so the flow continues as if no processor ran.
            callback(false, false, intent)
        }

        override fun onComplete() {
            // Falls back to a neutral result if nothing was emitted before completion.
            result = result ?: ProcessResult(interrupt = false, finish = false, intent = intent)
            TaurusLogger4.debug(TAG, "onComplete, time: ${System.currentTimeMillis()}, result = $result")
            callback(result!!.interrupt, result!!.finish, result!!.intent)
        }

        override fun onSubscribe(disposable: Disposable) {
            TaurusLogger4.debug(TAG, "onSubscribe, time: ${System.currentTimeMillis()}")
        }
    }
}
