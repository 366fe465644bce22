/*
 * Builds and fills list rows for flash-minutes recordings. createViewHolder inflates the row
 * layout and wraps it in an inner holder, and bind copies one FlashMinutesTimeInfo into the title,
 * time range, duration and size views. Each field with no value hides its view, and the two
 * dividers are then set from the resulting visibilities so they only sit between shown fields.
 * Holders are inner classes, so every holder of one factory shares its StringBuilder and Formatter
 * for duration text.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.dingtalk.flashminiutesinterface.FlashMinutesInterface
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Formatter
import java.util.Locale

class FlashMinutesItemFactory {
    /**
     * Scratch buffer reused by every holder of this factory, both directly and through the
     * Formatter below. That sharing is why formatDuration clears it before each use.
     */
    private val builder: StringBuilder by lazy { StringBuilder() }
    private val formatter: Formatter by lazy { Formatter(builder, Locale.getDefault()) }

    fun createViewHolder(context: Context, parent: ViewGroup): FlashMinutesViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_record_flash_minutes, parent, false)
        return FlashMinutesViewHolder(view)
    }

    inner class FlashMinutesViewHolder(val mItemView: View) {
        private val titleView: TextView = mItemView.findViewById(R.id.title)
        private val intervalView: TextView = mItemView.findViewById(R.id.interval)
        private val durationView: TextView = mItemView.findViewById(R.id.duration)
        private val sizeView: TextView = mItemView.findViewById(R.id.size)
        private val divider1: View = mItemView.findViewById(R.id.divider_1)
        private val divider2: View = mItemView.findViewById(R.id.divider_2)

        /**
         * The listener is replaced on every bind, so a reused row always opens the room of its
         * latest data.
         */
        fun bind(data: FlashMinutesTimeInfo) {
            mItemView.setOnClickListener {
                MinutesClickTracker.uploadClickProps("clickRecordFile")
                FlashMinutesInterface.getInterfaceImpl().navToFlashMinutesDetail(it.context, data.getRoomId(), "3")
            }
            bindTitle(data.getAnchorId())
            bindInterval(data.getStartTime(), data.getEndTime())
            bindDuration(data.getTotalTime())
            bindSize(data.getDuration())
            // Must run after the bind calls above, because it reads the visibilities they set.
            // divider1 shows only when the interval is visible and ViewUtils.anyVisible reports
            // duration or size visible. divider2 shows only when duration and size are both
            // visible.
            divider1.visibility = if (intervalView.visibility == View.VISIBLE && ViewUtils.anyVisible(durationView, sizeView)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            divider2.visibility = if (durationView.visibility == View.VISIBLE && ViewUtils.anyVisible(sizeView)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        private fun bindTitle(anchorId: String?) {
            titleView.text = anchorId ?: StringResolver.getString(R.string.dt_flash_minutes_detail)
        }

        private fun bindInterval(startTime: Long?, endTime: Long?) {
            if (startTime != null && endTime != null) {
                intervalView.text = TimeFormatUtils.formatTimeRange(startTime, endTime)
                intervalView.visibility = View.VISIBLE
            } else {
                intervalView.visibility = View.GONE
            }
        }

        private fun bindDuration(duration: Long?) {
            if (duration == null) {
                durationView.visibility = View.GONE
            } else {
                durationView.text = formatDuration(duration)
                durationView.visibility = View.VISIBLE
            }
        }

        private fun bindSize(size: Long?) {
            if (size == null) {
                sizeView.visibility = View.GONE
            } else {
                sizeView.text = formatSize(size)
                sizeView.visibility = View.VISIBLE
            }
        }

        /**
         * Treats the value as milliseconds and drops any remainder below one second, and adds an
         * hour field only when it is nonzero. For example, 3,725,000 gives 1 h 2 min 5 s as
         * 1:02:05, while 125,000 gives 02:05.
         */
        private fun formatDuration(duration: Long): String {
            val second = duration / 1000 % 60
            val minute = duration / 1000 / 60 % 60
            val hour = duration / 1000 / 3600
            // Formatter appends to the buffer, so without this reset the text of earlier rows
            // would stay in front.
            builder.setLength(0)
            return if (hour > 0) {
                formatter.format("%d:%02d:%02d", hour, minute, second)
            } else {
                formatter.format("%02d:%02d", minute, second)
            }.toString()
        }

        // size is given in kilobytes
        private fun formatSize(size: Long): String {
            val div = 1024 * 1024
            val gbRemain = size / div
            val mbRemain = (size % div) / 1024
            val kbRemain = size % 1024
            val decimalFormat = DecimalFormat("0.##")
            decimalFormat.roundingMode = RoundingMode.HALF_UP
            val divisor = 1024f
            // Picks the largest unit with a nonzero whole part and shows at most two decimals,
            // rounding half up. For example, 1,572,864 gives 1 + 512/1024 = 1.5 GB, 2,560 gives 2
            // + 512/1024 = 2.5 MB, and 500 or 0 gives 500 KB or 0 KB.
            return if (gbRemain > 0) {
                decimalFormat.format(gbRemain + (mbRemain.toFloat() + kbRemain / divisor) / divisor) + " GB"
            } else if (mbRemain > 0) {
                decimalFormat.format(mbRemain + kbRemain / divisor) + " MB"
            } else {
                decimalFormat.format(kbRemain) + " KB"
            }
        }
    }
}
