/*
 * Shows one reminder at a time from a priority queue, always the item with the highest sortOrder.
 * enqueue and removeReminder change the queue and call showNext when the visible head changes.
 * showNext drops expired heads; then showReminder inflates the layout for the item's style, binds
 * its text and action, and schedules hideRunnable to advance once the remaining time is up. clear,
 * which also runs on detach, empties the queue and cancels the pending hide.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.data.TeleRemindItem.Style

import java.util.PriorityQueue

import taurus.ActivityUtils
import taurus.AppResources4
import taurus.RemindListener
import taurus.StringResolver
import taurus.ThreadDispatcher

@Deprecated("This view is deprecated because its position relays on parent layout type",
        replaceWith = ReplaceWith("TeleReminderViewV2"))
class TeleReminderView : LinearLayout {
    /**
     * Swaps the argument order so larger sortOrder values come first: given items with sortOrder 5
     * and 2, the 5 item is the queue head and is the one shown.
     */
    class RemindPriorityComparator : Comparator<TeleRemindItem> {
        override fun compare(o1: TeleRemindItem, o2: TeleRemindItem): Int {
            return compareValues(o2.sortOrder, o1.sortOrder)
        }
    }

    /**
     * The head is always the reminder on screen. Timers start at enqueue, so showNext may find a
     * waiting item's remainingTime already at 0 and drop it without ever showing it.
     */
    private val remindQueue = PriorityQueue<TeleRemindItem>(10, RemindPriorityComparator())
    /**
     * Posted on the main handler when the shown item's time runs out. It calls showNext, which
     * removes the head only if its remainingTime now reads 0.
     */
    private val hideRunnable = Runnable { showNext() }
    private var reminderText: TextView? = null
    private var reminderButton: TextView? = null
    private var fullWidth = false
    /**
     * Tracks which layout is currently inflated. The constructors set Tip to match
     * view_tele_reminder, so applyStyle does not re-inflate for a first Tip item.
     */
    private var style = Style.Tip
    /**
     * Receives onRemind for each item shown, and onDismiss whenever the queue empties or clear
     * runs.
     */
    var remindObserver: RemindListener? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(AppResources4.layout.view_tele_reminder, this)
        reminderText = findViewById(AppResources4.id.txt_reminder)
        reminderButton = findViewById(AppResources4.id.btn_reminder)
        style = Style.Tip
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
            context, attrs) {
        LayoutInflater.from(getContext()).inflate(AppResources4.layout.view_tele_reminder, this)
        reminderText = findViewById(AppResources4.id.txt_reminder)
        reminderButton = findViewById(AppResources4.id.btn_reminder)
        style = Style.Tip
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(AppResources4.layout.view_tele_reminder, this)
        reminderText = findViewById(AppResources4.id.txt_reminder)
        reminderButton = findViewById(AppResources4.id.btn_reminder)
        style = Style.Tip
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Starts hidden when nothing is queued, so an empty reminder bar never appears.
        if (remindQueue.isEmpty()) {
            visibility = View.GONE
        }
    }

    /**
     * A null item returns null with no effect. The item's timer starts here, but the item is shown
     * at once only if it became the head; a lower-priority item waits silently behind the current
     * one.
     */
    fun enqueue(item: TeleRemindItem?): TeleRemindItem? {
        if (item == null) {
            return item
        }

        remindQueue.offer(item)
        item.startTimer()
        if (remindQueue.peek() == item) {
            showNext()
        }

        return item
    }

    fun removeReminder(item: TeleRemindItem?) {
        item ?: return
        // Checked before removal because the head changes afterwards. Only removing the visible
        // item advances to the next one; removing a waiting item leaves the screen as it is.
        val wasVisible = remindQueue.peek() == item

        if (remindQueue.remove(item) && wasVisible) {
            showNext()
        }
    }

    /**
     * Hides the view, tells the observer and cancels the pending hideRunnable, so no delayed
     * advance fires after the queue is cleared.
     */
    fun clear() {
        remindQueue.clear()
        visibility = View.GONE
        notifyHidden()
        ThreadDispatcher.getMainHandler().removeCallbacks(hideRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // release the timer
        clear()
    }

    private fun applyStyle(newStyle: Style?) {
        var definiteStyle = newStyle
        // Null means Tip. An unchanged style returns early, so the current views and their
        // listeners are kept.
        definiteStyle = definiteStyle ?: TeleRemindItem.Style.Tip
        if (style == definiteStyle) {
            return
        }

        style = definiteStyle
        removeAllViews()
        if (style == Style.Action || style == Style.Snack) {
            val isAction = style == Style.Action
            if (isAction) {
                LayoutInflater.from(context).inflate(AppResources4.layout.view_tele_reminder_action_style, this)
            } else {
                LayoutInflater.from(context).inflate(AppResources4.layout.view_tele_reminder_snack_style, this)
            }

            if (fullWidth) {
                (layoutParams as? FrameLayout.LayoutParams)?.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.bottomMargin = ActivityUtils.dp2px(context, if (isAction) 200.0f else 80.0f)
                    it.gravity = Gravity.BOTTOM
                }
            }

            // special logic for relative layout
            (layoutParams as? RelativeLayout.LayoutParams)?.also {
                // The parent's params are edited in place. The bottom margin is 200dp for Action
                // and 80dp for Snack.
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.bottomMargin = ActivityUtils.dp2px(context, if (isAction) 200.0f else 80.0f)
                // addRule with 0 clears the CENTER_VERTICAL rule that the Tip style leaves before
                // aligning to the parent's bottom; the Tip branch does the reverse.
                it.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

            reminderText = findViewById(AppResources4.id.txt_reminder)
            reminderButton = findViewById(AppResources4.id.btn_reminder)

            // Bubble styles get the rounded background and 16dp by 12dp padding; the Tip branch
            // resets both.
            setBackgroundResource(AppResources4.drawable.bg_shape_conf_tip_round_bg)
            setPadding(ActivityUtils.dp2px(context, 16.0f), ActivityUtils.dp2px(context, 12.0f),
                    ActivityUtils.dp2px(context, 16.0f), ActivityUtils.dp2px(context, 12.0f))

        } else {
            LayoutInflater.from(ContextThemeWrapper(context, AppResources4.style.TeleRemindViewStyleV2))
                    .inflate(AppResources4.layout.view_tele_reminder, this)
            if (fullWidth) {
                (layoutParams as? FrameLayout.LayoutParams)?.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.bottomMargin = 0
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            }

            // special logic for relative layout
            (layoutParams as? RelativeLayout.LayoutParams)?.also {
                it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.bottomMargin = 0
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                it.addRule(RelativeLayout.CENTER_VERTICAL)
            }

            setBackgroundColor(Color.TRANSPARENT)
            setPadding(0, 0, 0, 0)

            reminderText = findViewById(AppResources4.id.txt_reminder)
            reminderButton = findViewById(AppResources4.id.btn_reminder)
        }

    }

    /**
     * Binds the item into whichever layout applyStyle has just inflated, so it must run after
     * applyStyle.
     */
    private fun setReminderAction(remindItem: TeleRemindItem) {
        if (remindItem.style == Style.Snack) {
            val closeButton = findViewById<View>(AppResources4.id.close_reminder)
            val knownButton = findViewById<View>(AppResources4.id.txt_known)
            // A Snack without action text shows a dismiss button that removes the item. With
            // action text, a close button removes the item instead.
            if (remindItem.actionText.isNullOrEmpty()) {
                reminderText?.text = remindItem.text
                reminderText?.setOnClickListener(null)
                closeButton?.visibility = View.GONE
                knownButton?.visibility = View.VISIBLE
                knownButton?.setOnClickListener { removeReminder(remindItem) }
            } else {
                reminderText?.let {
                    // Text and action are joined with three spaces and the action part is coloured
                    // blue, for example "Muted   Unmute". Tapping anywhere on the text runs the
                    // action.
                    val sb = SpannableStringBuilder(remindItem.text).append("   ")
                    val actionStr = SpannableString(remindItem.actionText)
                    actionStr.setSpan(ForegroundColorSpan(StringResolver.getColor(AppResources4.color.ui_common_blue1_color)), 0, actionStr.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    it.text = sb.append(actionStr)
                }
                reminderText?.setOnClickListener {
                    remindItem.action?.run()
                }
                closeButton?.visibility = View.VISIBLE
                closeButton?.setOnClickListener {
                    removeReminder(remindItem)
                }
                knownButton?.visibility = View.GONE
            }
        } else {
            if (remindItem.actionText.isNullOrEmpty()) {
                reminderButton?.visibility = View.GONE
                findViewById<View>(AppResources4.id.icon_reminder)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(AppResources4.id.icon_reminder)?.visibility = View.GONE
                reminderButton?.visibility = View.VISIBLE
                reminderButton?.text = remindItem.actionText
                reminderButton?.setOnClickListener {
                    remindItem.action?.run()
                }
            }
            if (remindItem.text.isNullOrEmpty()) {
                reminderText?.visibility = View.GONE
            } else {
                reminderText?.visibility = View.VISIBLE
                reminderText?.text = remindItem.text
                // With no action text, the whole text is tappable and runs the action if one
                // exists; otherwise only the button reacts.
                if (remindItem.actionText.isNullOrEmpty()) {
                    reminderText?.setOnClickListener { remindItem.action?.run() }
                } else {
                    reminderText?.isClickable = false
                }
            }
        }
    }

    private fun showReminder(item: TeleRemindItem): Boolean {
        val duration = item.remainingTime
        // A remainingTime of 0 means the item has expired, so the caller moves on. Negative values
        // are shown with no auto-hide.
        if (duration == 0L) {
            return false
        }

        // show it now
        visibility = View.VISIBLE
        applyStyle(item.style)
        setReminderAction(item)

        // Any earlier hide is cancelled so that only the current item's timeout is pending. For
        // example, remainingTime 3000 advances the queue after 3000 ms.
        ThreadDispatcher.getMainHandler().removeCallbacks(hideRunnable)
        if (duration > 0) {
            ThreadDispatcher.getMainHandler().postDelayed(hideRunnable, duration)
        }
        notifyShown(item)
        return true
    }

    private fun showNext() {
        // Expired heads are discarded until a live one is found or the queue is empty.
        while (!remindQueue.isEmpty()) {
            val head = remindQueue.peek()
            if (head.remainingTime == 0L) {
                remindQueue.remove(head)
            } else {
                break
            }
        }

        if (remindQueue.isEmpty()) {
            visibility = View.GONE
            notifyHidden()
            return
        }

        val newHead = remindQueue.peek()
        if (!showReminder(newHead)) {
            showNext()
        }
    }

    private fun notifyShown(item: TeleRemindItem) {
        remindObserver?.onRemind(item)
    }

    private fun notifyHidden() {
        remindObserver?.onDismiss()
    }
}
