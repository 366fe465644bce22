/*
 * Makes the whiteboard engine that AnnotationManager joins to its signal channel.
 */
package taurus

import com.dingtalk.mzwa.api.MzwaEngine
import com.dingtalk.mzwa.impl.MzwaEngineImpl

object IEngineFactory {

    fun obtainEngine(): MzwaEngine {
        return MzwaEngineImpl()
    }
}
