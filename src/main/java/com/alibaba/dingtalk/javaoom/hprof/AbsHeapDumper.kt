/*
 * Base for heap dumpers that depend on the mem-java-leak native library and write an hprof file to
 * a given path.
 */
package com.alibaba.dingtalk.javaoom.hprof

import taurus.TaurusLogger

abstract class AbsHeapDumper {
    @Volatile
    protected var mSoLoaded = false

    init {
        if (!mSoLoaded) {
            try {
                System.loadLibrary("mem-java-leak")
                // Set only when loadLibrary returns normally. A failure is logged and leaves the
                // flag false, which subclasses check before making native calls.
                mSoLoaded = true
            } catch (e: Throwable) {
                TaurusLogger.log("AbsHeapDumper", "loadLibrary exception " + e.message)
            }
        }
    }

    abstract fun dump(path: String): Boolean
}
