/*
 * Binds one scheduled audio/video row: bind stores the item, then fills the title, start time,
 * host label, ongoing indicator and action button, in that order. Subclasses supply isOngoing,
 * getHostLabel, the two string-resource getters and onButtonClick. isOngoing drives three things:
 * the indicator, the wording of the start time, and which button variant is shown. currentItem is
 * shared state that bindStartTime, onTimeUpdate and the subclass click handlers read later, so
 * bind must run before any of them. The holder is also an AvItemListener and restarts or stops the
 * ConfGoingAnimator that was built once over the animation view.
 */
package com.alibaba.android.teleplugin.home.video.recycler.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleconf.mozi.view.ConfGoingAnimationView
import taurus.ActivityUtils
import taurus.AppResources5
import taurus.AvItemListener
import taurus.AvScheduleInfo
import taurus.AvScheduleInfoItem
import taurus.ConfGoingAnimator
import taurus.ItemStateMarker
import taurus.ItemTypeMarker
import taurus.StringResolver
import taurus.TimeFormatUtils
import java.util.Calendar

abstract class BaseAvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    AvItemListener {
    /**
     * Set only by bind. While it is null, bindStartTime and onTimeUpdate do nothing.
     */
    protected var currentItem: AvScheduleInfoItem? = null

    protected val coverView: View = itemView.findViewById(AppResources5.AppViewIds.cv_bg)
    protected val titleView: TextView = itemView.findViewById(AppResources5.AppViewIds.tv_title)
    protected val startTimeView: TextView = itemView.findViewById(AppResources5.AppViewIds.tv_start_time)
    protected val creatorNickView: TextView = itemView.findViewById(AppResources5.AppViewIds.tv_creator_nick)
    protected val animView: ConfGoingAnimationView = itemView.findViewById(AppResources5.AppViewIds.v_anim_running)
    /**
     * Created once per holder and reused across rebinds, so each bind path calls start or stop to
     * match the animation to the item now shown.
     */
    protected val animationHelper = ConfGoingAnimator(animView)
    protected val runningTextView: TextView = itemView.findViewById(AppResources5.AppViewIds.tv_running)
    protected val joinButton: TextView = itemView.findViewById(AppResources5.AppViewIds.bt_join)

    fun bind(item: AvScheduleInfoItem) {
        currentItem = item
        // Stores this holder as the row view's tag, so the holder can be recovered from the View
        // alone.
        itemView.tag = this
        // title
        (item.avScheduleInfo.getTitle() ?: "").let {
            when {
                it.isEmpty() -> {
                    titleView.visibility = View.INVISIBLE
                }
                else -> {
                    titleView.text = it
                    titleView.visibility = View.VISIBLE
                }
            }
        }
        // 开始时间与l正在进行中
        bindStartTime()
        // 主持人/发起人nick
        bindCreatorNick(item)
        // 正在进行中
        bindRunningState(confOngoingAnimView = animView, runningTextView = runningTextView, avScheduleInfo = item.avScheduleInfo)
        // 底部按钮
        bindButton(item)
    }

    abstract fun getHostLabel(avScheduleInfo: AvScheduleInfo): String

    @StringRes
    abstract fun getOngoingTextRes(): Int

    @StringRes
    abstract fun getButtonTextRes(): Int

    abstract fun isOngoing(avScheduleInfo: AvScheduleInfo): Boolean

    /**
     * An empty label from the subclass hides the view with INVISIBLE rather than GONE, so the row
     * layout stays the same size.
     */
    protected fun bindCreatorNick(item: AvScheduleInfoItem) {
        val nick = getHostLabel(item.avScheduleInfo)

        if (nick.isNotEmpty()) {
            creatorNickView.text = nick
            creatorNickView.visibility = View.VISIBLE
        } else {
            creatorNickView.visibility = View.INVISIBLE
        }
    }

    /**
     * Both branches set visibility and start or stop the animation, so a recycled holder moving
     * from an ongoing item to another item is fully reset.
     */
    protected fun bindRunningState(confOngoingAnimView: View, runningTextView: TextView, avScheduleInfo: AvScheduleInfo) {
        if (isOngoing(avScheduleInfo)) {
            // 正在进行
            runningTextView.visibility = View.VISIBLE
            runningTextView.text = StringResolver.getString(getOngoingTextRes())
            runningTextView.setTextColor(
                confOngoingAnimView.context.resources.getColor(
                    AppResources5.AppColorIds.ui_common_blue1_color
                )
            )
            confOngoingAnimView.visibility = View.VISIBLE
            // 启动动画
            animationHelper.start()
        } else {
            // 空
            runningTextView.visibility = View.INVISIBLE
            confOngoingAnimView.visibility = View.INVISIBLE
            // 停止动画
            animationHelper.stop()
        }

    }

    /**
     * Only restarts the animation and never stops it; stopping is left to onAnimationStop or to a
     * rebind. The marker argument is not read.
     */
    override fun onTimeUpdate(marker: ItemStateMarker) {
        // 启动动画
        currentItem?.avScheduleInfo?.let {
            if (isOngoing(it)) {
                // 启动动画
                animationHelper.start()
            }
        }


    }

    override fun onAnimationStop(marker: ItemTypeMarker) {
        animationHelper.stop()
    }

    /**
     * Marker 1 is the ongoing case, with the subclass's button text and a blue background. Marker
     * 2 is the detail case, with fixed text. The cover gets the same marker as the button, so
     * onButtonClick handles both targets the same way.
     */
    protected fun bindButton(item: AvScheduleInfoItem) {
        // btn
        // 1 进入会议 点击封面也会进入会议
        // 2 查看详情 点击封面也会进入查看详情
        val marker = when {
            isOngoing(item.avScheduleInfo) -> {
                joinButton.setBackgroundResource(AppResources5.AppDrawableIds.conf_btn_bg_blue)
                joinButton.setText(getButtonTextRes())
                joinButton.setTextColor(StringResolver.getColor(AppResources5.AppColorIds.ui_common_bg_z1_color))
                joinButton.setOnClickListener {
                    onButtonClick(it, 1)
                }
                1
            }
            else -> {
                joinButton.setBackgroundResource(AppResources5.AppDrawableIds.conf_btn_bg_z1_with_gray_border)
                joinButton.setText(AppResources5.AppStringIds.dtconf_view_detail)
                joinButton.setTextColor(StringResolver.getColor(AppResources5.AppColorIds.ui_common_level1_base_color))
                joinButton.setOnClickListener {
                    onButtonClick(it, 2)
                }
                2
            }
        }
        // 封面上也添加相同的事件
        coverView.setOnClickListener {
            onButtonClick(it, marker)
        }
    }

    /**
     * Receives the marker chosen in bindButton (1 or 2) and the tapped view, which is either the
     * button or the cover.
     */
    abstract fun onButtonClick(v: View, marker: Int)

    // Minutes since this timestamp, rounded up
    private fun Long.elapsedMinutes(): Long {
        val diff = ActivityUtils.getCurrentTimeMillis() - this
        var mis = diff / (60 * 1000)
        if (diff % (60 * 1000) > 0) mis++
        return mis
    }

    /**
     * Reads only currentItem, so it can be run again on its own after bind to refresh the text.
     */
    fun bindStartTime() {

        val item = currentItem ?: return
        val avScheduleInfo = item.avScheduleInfo ?: return

        // A missing start time counts as 0, and any non-positive value clears the text instead of
        // formatting it.
        var time = avScheduleInfo.getStartTime() ?: 0L
        if (time <= 0) {
            startTimeView.text = ""
            return
        }

        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
        }

        // Ongoing items show the start clock time, two labels and the rounded-up minutes since the
        // start. Other items show a start–end range formatted from the raw fields.
        val text = if (isOngoing(avScheduleInfo)) {
            time.elapsedMinutes().let {
                "${TimeFormatUtils.formatTimeOfCalendar(calendar)} ${StringResolver.getString(AppResources5.AppStringIds.dt_page_title_start)} " +
                        "${StringResolver.getString(AppResources5.AppStringIds.dt_conf_home_already_start)} $it ${itemView.context.getString(
                            AppResources5.AppStringIds.dt_minute
                        )}"
            }
        } else {
            TimeFormatUtils.formatTimeRange(avScheduleInfo.getStartTime(), avScheduleInfo.getEndTime())
        }
        startTimeView.text = text

    }
}
