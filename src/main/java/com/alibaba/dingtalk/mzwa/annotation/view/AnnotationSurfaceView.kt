/*
 * A SurfaceView with the three standard view constructors, each calling a shared init step after
 * the base constructor. A companion helper writes messages to the trace log under the class tag.
 */
package com.alibaba.dingtalk.mzwa.annotation.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

import taurus.TraceUtil

class AnnotationSurfaceView : SurfaceView {
    companion object {
        private const val TAG = "AnnotationSurfaceView"
        private fun logMessage(s: String) {
            TraceUtil.log(TAG, s)
        }
    }

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
    }
}
