/*
 * Shows a one-off onboarding tooltip anchored to a view, gated by a ShowStrategy keyed by
 * guideSpKey. showIfNeeded first asks the strategy, then builds one TeleToolTipPopup from the
 * stored text, position, offset and width, and shows it. Closing the popup marks the key dismissed
 * before the caller's close listener runs. Width, offset and listener setters reach the popup only
 * if they are called before that popup is built. The default strategy is CountShowStrategy, and
 * the secondary constructor replaces it.
 */
package taurus

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

/**
 * 新手引导tips实现类。
 */
@Deprecated("Use TeleNewerGuider")
class NewerGuideTooltip(
    anchorView: View,
    guideSpKey: String,
    tips: String,
) {
    private val context: Context?
    private var width: Int
    private var strategy: ShowStrategy
    private var tooltip: TeleToolTipPopup? = null
    private var offset: Int
    private val tips: String
    private val guideSpKey: String
    private var clickListener: View.OnClickListener? = null
    /**
     * Set from the strategy on each showIfNeeded call, and stays false when guideSpKey is empty.
     */
    private var suppressed: Boolean
    private val anchorView: View
    private var position: Int
    private var closeListener: TeleToolTipPopup.CloseListener? = null

    init {
        suppressed = false
        offset = 0
        this.anchorView = anchorView
        this.tips = tips
        this.position = 1
        this.guideSpKey = guideSpKey
        this.strategy = CountShowStrategy()
        context = anchorView.context
        // A non-positive width makes showIfNeeded measure the text instead, and the initial -2
        // takes that path.
        width = -2
    }

    constructor(
        anchorView: View,
        guideSpKey: String,
        tips: String,
        position: Int = 1,
        guideShowStrategy: ShowStrategy,
    ) : this(anchorView, guideSpKey, tips) {
        this.position = position
        strategy = guideShowStrategy
    }

    fun setOnCloseListener(onCloseListener: TeleToolTipPopup.CloseListener) {
        closeListener = onCloseListener
    }

    fun setOnClickListener(tipsBannerOnClick: View.OnClickListener) {
        clickListener = tipsBannerOnClick
    }

    fun isShowing(): Boolean {
        return if (tooltip != null) {
            tooltip!!.isShowing
        } else {
            false
        }
    }

    /**
     * Dropping the reference makes the next showIfNeeded build a fresh popup from the current
     * settings.
     */
    fun dismiss() {
        if (tooltip != null) {
            tooltip!!.dismiss()
            tooltip = null
        }
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun markDismissed() {
        strategy.markDismissed(guideSpKey)
    }

    fun recordShown() {
        strategy.recordShown(guideSpKey)
    }

    fun showIfNeeded(): Boolean {
        if (context == null) {
            DDLog.d("NewerGuider", "NewerGuider mContext = null")
            return false
        }
        // With an empty key the strategy is skipped entirely, so the tooltip is not limited at
        // all.
        if (!TextUtils.isEmpty(guideSpKey)) {
            suppressed = !strategy.shouldShow(guideSpKey)
        }
        if (suppressed) {
            return false
        }
        var tipWidth = width
        if (tipWidth <= 0) {
            tipWidth = measureTipWidth(tips)
        }
        // The popup is built once, so later setter calls do not reach an existing popup until
        // dismiss clears it.
        if (tooltip == null) {
            tooltip = TeleToolTipPopup(context)
                .setText(tips)
                .setAnchor(anchorView)
                .setPosition(position)
                .setOffset(offset)
                .setWidth(tipWidth)
                .setAutoWidth(false)
                .setCloseListener {
                    // Dismissal is persisted before the caller's listener runs, so inside onClose
                    // the strategy already treats the key as closed.
                    markDismissed()
                    if (closeListener != null) {
                        closeListener!!.onClose()
                    }
                }
                .setClickListener { view: View? ->
                    if (clickListener != null) {
                        clickListener!!.onClick(view)
                    }
                }
                .buildPopup()
        }
        // Any Throwable from show is logged and reported as false rather than propagated.
        return try {
            tooltip!!.show()
            true
        } catch (ex: Throwable) {
            AppLogger.d("NewerGuider", "[showIfNeed] error: " + Log.getStackTraceString(ex))
            false
        }
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    /**
     * Returns the text width at 14dp plus 48dp of padding, capped at three quarters of the display
     * width. For example, on a 1080px-wide display the cap is 810px.
     */
    private fun measureTipWidth(text: String): Int {
        if (context == null) {
            return 0
        }
        val textPaint = TextPaint()
        textPaint.textSize = ActivityUtils.dp2px(context, 14f).toFloat()
        var measuredWidth = textPaint.measureText(text).toInt()
        measuredWidth += ActivityUtils.dp2px(context, 24f * 2f)
        val maxWidth = context.resources.displayMetrics.widthPixels * 3 / 4
        if (measuredWidth > maxWidth) {
            measuredWidth = maxWidth
        }
        return measuredWidth
    }
}
