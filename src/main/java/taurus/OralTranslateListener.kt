/*
 * Listener for oral results; the default onTranslate does nothing, so implementers override it.
 */
package taurus

import com.alibaba.android.dingtalkbase.oral.model.OralEvaluationResult

interface OralTranslateListener {
    fun onTranslate(obj: OralEvaluationResult?) {}
}
