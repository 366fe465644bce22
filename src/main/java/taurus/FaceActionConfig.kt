/*
 * Ordered list of face action types, filled through a Builder that appends each action and keeps
 * duplicates.
 */
package taurus

import com.alibaba.android.dingtalk.extension.plugin.face.FaceActionType

@Deprecated("")
class FaceActionConfig private constructor() {
    val actions = mutableListOf<FaceActionType>()
    
    class Builder {
        private val config = FaceActionConfig()
        fun addAction(action: FaceActionType): Builder { config.actions.add(action); return this }
        // Hands out the builder's own instance, so later addAction calls still change it.
        fun build(): FaceActionConfig = config
    }
}
