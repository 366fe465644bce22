/*
 * A tooltip popup that adds an optional action label after the tip text, drawn over the dark
 * background and shadow colors set at construction. bindContent shows that label only when action
 * text is set, and it applies the chosen color. measureTextWidth sizes the popup over the tip and
 * action text together. The chainable setters only store values, and bindContent reads them, so
 * call the setters before the content is bound.
 */
package com.alibaba.android.teleconf.widget.guide

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import taurus.ActivityUtils
import taurus.AppResources9
import taurus.StringResolver

open class TeleToolTipActionPopup(context: Context) : TeleToolTipPopup(context) {
    private var actionText: String? = null
    /**
     * Common blue is the default, kept unless setActionTextColor replaces it.
     */
    private var actionTextColor: Int = StringResolver.getColor(AppResources9.UiColors.ui_common_blue1_color)

    init {
        val bgColor = StringResolver.getColor(AppResources9.UiColors.conf_tip_popup_bg_color_dark)
        val shadowColor = StringResolver.getColor(AppResources9.UiColors.conf_tip_popup_shadow_color_dark)

        setLayoutColor(bgColor)
        setShadowColor(shadowColor)
    }

    override fun inflateContentView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(
            AppResources9.Layout2.layout_tele_tool_tip_action, null
        )
    }

    public override fun bindContent(view: View?, popup: TeleToolTipPopup?) {
        super.bindContent(view, popup)

        view?.run {
            val tv: TextView? = findViewById(AppResources9.Id.tool_tip_action)
            tv?.run {
                // TextUtils.isEmpty counts null as empty, so the label is hidden for both null and
                // "".
                visibility = if (!TextUtils.isEmpty(this@TeleToolTipActionPopup.actionText)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (visibility == View.VISIBLE) {
                    text = actionText
                    setTextColor(actionTextColor)
                }
            }
        }
    }

    override fun measureTextWidth(
        context: Context?, tips: CharSequence, padA: Float, padB: Float
    ): Int {
        // When action text is set, the measured string joins tip and action with one space, so "Tip"
        // and "Join" give "Tip Join". The second padding argument is always replaced by 92dp in pixels.
        return super.measureTextWidth(
            this.context,
            if (TextUtils.isEmpty(actionText)) tips else "$tips $actionText",
            padA,
            ActivityUtils.dp2px(context, 92f).toFloat()
        )
    }

    fun setActionText(actionText: String?): TeleToolTipActionPopup {
        this.actionText = actionText
        return this
    }

    fun setActionTextColor(actionTextColor: Int): TeleToolTipActionPopup {
        this.actionTextColor = actionTextColor
        return this
    }
}
