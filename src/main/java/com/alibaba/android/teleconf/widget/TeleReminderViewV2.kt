/*
 * Shows reminder items one at a time as an overlay, taking them from a priority queue whose head
 * (highest sortOrder) is the item on screen. enqueue starts an item's timer and shows it at once
 * if it became the head. showItem inflates a layout for the item's style, binds its text, button
 * and click handlers, and posts hideRunnable for the item's remainingTime. When that runs,
 * showNextItem drops items whose remainingTime is now 0 and shows the next head, or hides the view
 * and calls the observer's onDismiss. BottomTip layouts also listen to the session's MCSViewState
 * so their bottom margin follows the fullscreen state.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.layout.LayoutSize
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import taurus.ActivityUtils
import taurus.AppResources4.ColorIds
import taurus.AppResources4.DrawableIds
import taurus.AppResources4.LayoutIds
import taurus.AppResources4.ViewIds
import taurus.CompareUtils
import taurus.ConfEngine
import taurus.Dimens
import taurus.LayoutControllerStore
import taurus.NumberUtils
import taurus.RemindListener
import taurus.StringResolver
import taurus.TeleConfHelper
import taurus.ThreadDispatcher
import java.util.Comparator
import java.util.PriorityQueue

/**
 * 电话会议提醒弹窗
 */
class TeleReminderViewV2 : FrameLayout {
    /**
     * Looked up from the inflated style layout, so they are null until the first item is shown.
     */
    private var reminderText: TextView? = null
    private var reminderButton: TextView? = null
    /**
     * Style of the layout currently inflated; applyStyle compares against it so views are rebuilt
     * only when an item of a different style arrives.
     */
    private var style: TeleRemindItem.Style? = null

    private var remindObserver: RemindListener? = null

    /**
     * Set only for the BottomTip layout; onSessionStateChanged and notifyShown change its bottom
     * margin.
     */
    private var currentView: View? = null
    /**
     * Registered on the current session's MCSViewState while the BottomTip layout is shown, and
     * unregistered when another style replaces it or the view leaves the window.
     */
    private var stateListener: MCSViewState.StateListener? = null
    /**
     * Bottom margins in dp that resolveBottomMargin picks between: 104 when fullscreen, 74
     * otherwise.
     */
    private val expandedMarginDp = 104f
    private val collapsedMarginDp = 74f

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * With nothing queued at attach time, the view starts hidden and takes no space.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (remindQueue.isEmpty()) {
            visibility = GONE
        }
    }

    /**
     * Leaving the window empties the queue, reports onDismiss and cancels any pending timeout.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        clearAll()
        if (stateListener != null) {
            unregisterStateListener()
            style = null
        }
    }

    /**
     * 添加到队列
     */
    fun enqueue(item: TeleRemindItem?): TeleRemindItem? {
        // A null item is ignored and returned as is. The new item is shown at once only if its
        // sortOrder puts it at the head, replacing the item on screen; otherwise it waits its turn
        // while its timer already runs.
        if (item == null) {
            return item
        }
        remindQueue.offer(item)
        item.startTimer()
        if (remindQueue.peek() == item) {
            showNextItem()
        }
        return item
    }

    /**
     * 从队列中移除
     */
    fun removeItem(item: TeleRemindItem?) {
        // Whether the item is the head must be checked before removal. Only removing the visible
        // head changes what is shown; removing a waiting item changes nothing on screen.
        if (item == null) {
            return
        }
        val isCurrentItem = remindQueue.peek() == item
        val removed = remindQueue.remove(item)
        if (removed && isCurrentItem) {
            showNextItem()
        }
    }

    /**
     * 清空
     */
    fun clearAll() {
        // The pending hideRunnable is removed so that a later timeout cannot run showNextItem on
        // the empty queue and report onDismiss a second time.
        remindQueue.clear()
        visibility = GONE
        notifyEmpty()

        ThreadDispatcher.getMainHandler().removeCallbacks(hideRunnable)
    }

    fun setRemindObserver(remindObserver: RemindListener?) {
        this.remindObserver = remindObserver
    }

    /**
     * A null style keeps the current layout, and the same style reuses the existing views.
     * Otherwise all children are removed, the BottomTip listener (if any) is unregistered, and the
     * layout for the new style is inflated.
     */
    private fun applyStyle(newStyle: TeleRemindItem.Style?) {
        if (newStyle != null && style != newStyle) {
            style = newStyle

            removeAllViews()
            unregisterStateListener()

            // Styles are compared by identity; any other style leaves the container empty.
            if (style === TeleRemindItem.Style.Action) {
                showActionStyle()
            } else if (style === TeleRemindItem.Style.Snack) {
                showSnackStyle()
            } else if (style === TeleRemindItem.Style.Tip) {
                showTipStyle()
            } else if (style === TeleRemindItem.Style.BottomTip) {
                showBottomTipStyle()
            }
        }
    }

    private fun unregisterStateListener() {
        stateListener?.let { listener ->
            MCSViewState.getInstance(ConfEngine.getInstance().currentSession)?.removeStateListener(listener)
            stateListener = null
            currentView = null
        }
    }

    /**
     * Action and Snack put the rounded background and padding on the inflated child; Tip and
     * BottomTip instead make this container transparent with no padding.
     */
    private fun showActionStyle() {
        val view = inflateStyleView(LayoutIds.view_tele_reminder_action_style_v2, TeleRemindItem.Style.Action)
        bindTipViews(view)
    }

    private fun showSnackStyle() {
        val view = inflateStyleView(LayoutIds.view_tele_reminder_snack_style_v2, TeleRemindItem.Style.Snack)
        bindTipViews(view)
    }

    private fun showTipStyle() {
        inflateStyleView(LayoutIds.view_tele_reminder_v2, TeleRemindItem.Style.Tip)
        reminderText = findViewById(ViewIds.txt_reminder)
        reminderButton = findViewById(ViewIds.btn_reminder)
        setBackgroundColor(Color.TRANSPARENT)
        setPadding(0, 0, 0, 0)
    }

    private fun showBottomTipStyle() {
        currentView = inflateStyleView(LayoutIds.view_tele_reminder_bottom_style, TeleRemindItem.Style.BottomTip)
        reminderText = findViewById(ViewIds.txt_reminder)
        reminderButton = findViewById(ViewIds.btn_reminder)
        setBackgroundColor(Color.TRANSPARENT)
        setPadding(0, 0, 0, 0)

        // The listener object is stored so applyStyle can unregister it later. Without a current
        // session it is not registered, and the margin is set only when an item is shown.
        val listener = stateListener ?: MCSViewState.StateListener { sessionState ->
            onSessionStateChanged(sessionState)
        }.also {
            stateListener = it
        }
        val session = ConfEngine.getInstance().currentSession
        if (session != null) {
            val sessionState = MCSViewState.getInstance(session)
            sessionState?.addStateListener(listener)
        }
    }

    private fun bindTipViews(view: View) {
        reminderText = view.findViewById(ViewIds.txt_reminder)
        reminderButton = view.findViewById(ViewIds.btn_reminder)
        view.setBackgroundResource(DrawableIds.bg_shape_conf_tip_round_bg)
        view.setPadding(Dimens.paddingHorizontal, Dimens.paddingVertical, Dimens.paddingHorizontal, Dimens.paddingVertical)
    }

    /**
     * Inflates without attaching so the params below apply, then adds the view. Tip is centred
     * with no margin. Action sits 200 dp from the bottom and Snack 80 dp. BottomTip is
     * bottom-centred with 10 dp side margins and a 104 or 74 dp bottom margin.
     */
    private fun inflateStyleView(layoutRes: Int, style: TeleRemindItem.Style): View {
        val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        if (style === TeleRemindItem.Style.Tip) {
            params.gravity = Gravity.CENTER
            params.bottomMargin = 0
        } else if (style === TeleRemindItem.Style.BottomTip) {
            // On a full-size pad layout the tip takes about half of the longer screen side
            val widthPx = if (LayoutControllerStore.forContext(context).getLayoutSize() === LayoutSize.PadFull) {
                val realSize: Point = TeleConfHelper.getRealDisplaySize(context)
                (Math.max(realSize.x, realSize.y) * 0.52).toInt()
            } else {
                LayoutParams.MATCH_PARENT
            }
            params.width = widthPx
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            params.bottomMargin = resolveBottomMargin(isMcsStateOn())
            params.leftMargin = ActivityUtils.dpToPx(context, 10f)
            params.rightMargin = params.leftMargin
        } else {
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            val bottomMargin = if (style === TeleRemindItem.Style.Action) 200f else 80f
            params.bottomMargin = ActivityUtils.dpToPx(context, bottomMargin)
        }
        addView(view, params)
        return view
    }

    /**
     * False when the current session has no MCSViewState.
     */
    private fun isMcsStateOn(): Boolean {
        val state = MCSViewState.getInstance(ConfEngine.getInstance().currentSession)
        return state != null && state.isFullscreen
    }

    /**
     * Moves the BottomTip view up or down as fullscreen turns on or off; requestLayout applies the
     * new margin.
     */
    private fun onSessionStateChanged(state: MCSViewState) {
        currentView?.let { view ->
            val params = (view as ViewGroup).layoutParams as MarginLayoutParams
            params.bottomMargin = resolveBottomMargin(state.isFullscreen)
            view.requestLayout()
        }
    }

    /**
     * Null counts as not fullscreen and gives the 74 dp margin.
     */
    private fun resolveBottomMargin(isFullscreen: Boolean?): Int {
        return ActivityUtils.dpToPx(context, if (isFullscreen == true) expandedMarginDp else collapsedMarginDp)
    }

    /**
     * 当设置了action文案时, 显示action按钮
     */
    private fun setReminderAction(remindItem: TeleRemindItem) {
        // Snack handles everything in its own branch and returns early, so the button and icon
        // logic below serves only Action, Tip and BottomTip.
        if (remindItem.style === TeleRemindItem.Style.Snack) {
            val closeBtn = findViewById<View>(ViewIds.close_reminder)
            val knownText = findViewById<View>(ViewIds.txt_known)
            // Without action text, a "known" view dismisses the item and the text has no click
            // handler.
            if (remindItem.actionText.isNullOrEmpty()) {
                reminderText?.text = remindItem.text
                reminderText?.setOnClickListener(null)
                closeBtn?.visibility = GONE
                knownText?.visibility = VISIBLE
                knownText?.setOnClickListener { onKnownClicked(this, remindItem, it) }
            } else {
                // With action text, the action is appended to the same TextView in blue after
                // three spaces. A tap anywhere on the text runs the action, and the close button
                // runs closeAction and removes the item.
                reminderText?.let { textView ->
                    val ssb = SpannableStringBuilder(remindItem.text)
                    ssb.append("   ")
                    val action = SpannableString(remindItem.actionText)
                    val color = StringResolver.getColor(ColorIds.ui_common_blue1_color)
                    action.setSpan(ForegroundColorSpan(color), 0, action.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    ssb.append(action)
                    textView.text = ssb
                }
                reminderText?.setOnClickListener { view ->
                    onActionClicked(remindItem, this, view)
                }
                closeBtn?.visibility = VISIBLE
                closeBtn?.setOnClickListener { view ->
                    onCloseClicked(remindItem, this, view)
                }
                knownText?.visibility = GONE
            }
            return
        }
        // BottomTip always shows a close button that runs closeAction and removes the item.
        if (remindItem.style === TeleRemindItem.Style.BottomTip) {
            val bottomCloseBtn = findViewById<View>(ViewIds.close_reminder)
            bottomCloseBtn?.visibility = VISIBLE
            bottomCloseBtn?.setOnClickListener { view ->
                onBottomCloseClicked(remindItem, this, view)
            }
        }

        // Without action text an icon takes the button's place; otherwise the button shows the
        // action text.
        if (remindItem.actionText.isNullOrEmpty()) {
            reminderButton?.visibility = GONE
            findViewById<View?>(ViewIds.icon_reminder)?.visibility = VISIBLE
        } else {
            findViewById<View?>(ViewIds.icon_reminder)?.visibility = GONE
            reminderButton?.apply {
                visibility = VISIBLE
                text = remindItem.actionText
                setOnClickListener { view ->
                    onButtonClicked(remindItem, this@TeleReminderViewV2, view)
                }
            }
        }

        if (remindItem.text.isNullOrEmpty()) {
            reminderText?.visibility = GONE
        } else {
            reminderText?.visibility = VISIBLE
            reminderText?.text = remindItem.text

            // A tap on the text runs the action only when there is no separate button; otherwise
            // the text is made non-clickable so the button is the sole target.
            if (remindItem.actionText.isNullOrEmpty()) {
                reminderText?.setOnClickListener { view ->
                    onTextClicked(remindItem, this, view)
                }
            } else {
                reminderText?.isClickable = false
            }
        }
    }

    /**
     * 显示提示
     * @param item
     * @return 如果显示, 返回true
     */
    private fun showItem(item: TeleRemindItem): Boolean {
        // A remainingTime of 0 means the item has expired: nothing is shown and the caller moves
        // on.
        val remainingTime = item.remainingTime
        if (remainingTime == 0L) {
            return false
        }

        visibility = VISIBLE

        applyStyle(item.style)
        setReminderAction(item)

        // Any earlier timeout is cancelled first so that the timer of a replaced item cannot end
        // the new item early. A positive time, treated as milliseconds, schedules the next switch;
        // a negative one posts no timer, and the item stays until it is removed or replaced.
        ThreadDispatcher.getMainHandler().removeCallbacks(hideRunnable)
        if (remainingTime > 0) {
            ThreadDispatcher.getMainHandler().postDelayed(hideRunnable, remainingTime)
        }

        notifyShown(item)

        return true
    }

    /**
     * Does not remove the head itself. It relies on the head's remainingTime reading 0 by then;
     * otherwise the same item is shown again with a new delay.
     */
    private val hideRunnable = Runnable { showNextItem() }
    private fun showNextItem() {
        // Discards expired items from the head until a live item or an empty queue remains.
        while (!remindQueue.isEmpty()) {
            val remindItem = remindQueue.peek()
            if (remindItem.remainingTime != 0L) {
                break
            } else {
                remindQueue.remove(remindItem)
            }
        }

        if (remindQueue.isEmpty()) {
            visibility = GONE

            notifyEmpty()
        } else {
            val item = remindQueue.peek()
            // showItem fails only if the head expired after the loop checked it; the recursive
            // call then discards it.
            val isShown = showItem(item)
            if (!isShown) {
                showNextItem()
            }
        }
    }

    /**
     * Click handlers that take the view explicitly. Action handlers remove the item only when
     * isActionToClose is set, while close handlers always remove it after running closeAction.
     */
    companion object {
        private fun onKnownClicked(reminder: TeleReminderViewV2, remindItem: TeleRemindItem?, view: View?) {
            reminder.removeItem(remindItem)
        }

        private fun onActionClicked(remindItem: TeleRemindItem?, reminder: TeleReminderViewV2, view: View?) {
            val action = remindItem!!.action
            if (action != null) {
                action.run()
            }
            if (remindItem.actionToClose) {
                reminder.removeItem(remindItem)
            }
        }

        private fun onCloseClicked(remindItem: TeleRemindItem?, reminder: TeleReminderViewV2, view: View?) {
            val closeAction = remindItem!!.closeAction
            if (closeAction != null) {
                closeAction.run()
            }
            reminder.removeItem(remindItem)
        }

        private fun onBottomCloseClicked(remindItem: TeleRemindItem?, reminder: TeleReminderViewV2, view: View?) {
            val closeAction = remindItem!!.closeAction
            if (closeAction != null) {
                closeAction.run()
            }
            reminder.removeItem(remindItem)
        }

        private fun onButtonClicked(remindItem: TeleRemindItem?, reminder: TeleReminderViewV2, view: View?) {
            val action = remindItem!!.action
            if (action != null) {
                action.run()
            }
            if (remindItem.actionToClose) {
                reminder.removeItem(remindItem)
            }
        }

        private fun onTextClicked(remindItem: TeleRemindItem?, reminder: TeleReminderViewV2, view: View?) {
            val action = remindItem!!.action
            if (action != null) {
                action.run()
            }
            if (remindItem.actionToClose) {
                reminder.removeItem(remindItem)
            }
        }
    }

    private fun notifyShown(item: TeleRemindItem?) {
        // When a BottomTip item is shown, its bottom margin is recomputed from the current
        // fullscreen state.
        if (item?.style === TeleRemindItem.Style.BottomTip) {
            currentView?.let { view ->
                (view.layoutParams as? MarginLayoutParams)?.let { params ->
                    params.bottomMargin = resolveBottomMargin(isMcsStateOn())
                }
            }
            requestLayout()
        }
        // The observer hears about every item shown, including a re-show after a timeout.
        remindObserver?.onRemind(item)
    }

    private fun notifyEmpty() {
        remindObserver?.onDismiss()
    }

    /**
     * Initial capacity 10; the queue grows as needed.
     */
    private val remindQueue = PriorityQueue(10, PriorityComparator())

    // Higher sortOrder comes first
    class PriorityComparator : Comparator<TeleRemindItem> {
        override fun compare(lhs: TeleRemindItem, rhs: TeleRemindItem): Int {
            // The arguments are passed in the order rhs, lhs, reversing the order CompareUtils
            // gives for lhs, rhs.
            return CompareUtils.compare(rhs.sortOrder, lhs.sortOrder)
        }
    }

}
