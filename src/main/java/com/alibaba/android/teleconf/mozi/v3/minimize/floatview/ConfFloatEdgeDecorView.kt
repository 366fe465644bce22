/*
 * A conference-themed edge decor that inflates its own layout, uses zero padding and skips
 * synchronous measuring, so setContentView never resizes it. It starts with no background, turns
 * the conference background on whenever an arrow is shown, and clears it again while an arrow is
 * hidden during settling. LayoutTransition animates the arrow visibility changes.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import taurus.StringResources

open class ConfFloatEdgeDecorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractFloatEdgeDecorView(context, attrs) {

    private val syncMeasureEnabled: Boolean = false
    /**
     * With zero padding, hit tests use the exact arrow bounds and edgeWidth equals the arrow width
     * alone.
     */
    override val paddingSize: Int = 0

    override val enableSyncMeasure: Boolean
        get() = syncMeasureEnabled

    init {
        LayoutInflater.from(context).inflate(
            StringResources.layout.layout_conf_theme_float_sticky_decor_view,
            this
        )

        background = null
        layoutTransition = LayoutTransition()
    }


    override fun showRightArrow(pointRight: Boolean) {
        super.showRightArrow(pointRight)
        setConfBackgroundEnabled(true)
    }

    override fun showLeftArrow(pointLeft: Boolean) {
        super.showLeftArrow(pointLeft)
        setConfBackgroundEnabled(true)
    }


    /**
     * 左侧箭头设为不可见并清除背景
     */
    override fun hideLeftArrowKeepSpace() {
        super.hideLeftArrowKeepSpace()
        background = null
    }

    override fun hideRightArrowKeepSpace() {
        super.hideRightArrowKeepSpace()
        background = null
    }
}
