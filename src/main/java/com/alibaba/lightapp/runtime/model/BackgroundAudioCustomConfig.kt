/*
 * Serializable holder of one flag, hideBanner, false by default; isHideBanner simply returns it.
 */
package com.alibaba.lightapp.runtime.model

import java.io.Serializable

class BackgroundAudioCustomConfig : Serializable {
    var hideBanner: Boolean = false

    fun isHideBanner(): Boolean {
        return hideBanner
    }

    companion object {
        private const val serialVersionUID: Long = 5907504813488397774L
    }
}
