/*
 * Default edge decor: it inflates the plain sticky layout, starts with the non-conference
 * background and animates arrow changes through LayoutTransition.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import taurus.Dimens
import taurus.StringResources

open class FloatEdgeDecorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractFloatEdgeDecorView(context, attrs) {

    override val paddingSize: Int = Dimens.FLOAT_DECOR_PADDING

    init {
        LayoutInflater.from(context).inflate(
            StringResources.layout.layout_conf_float_sticky_decor_view,
            this
        )

        setConfBackgroundEnabled(false)
        layoutTransition = LayoutTransition()
        // Pads every side by paddingSize, the same value the base class uses for hit tests and
        // width, but trims the bottom by FLOAT_DECOR_BOTTOM_OFFSET.
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize - Dimens.FLOAT_DECOR_BOTTOM_OFFSET)
    }

}
