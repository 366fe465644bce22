/*
 * Describes one reminder to show the user: its text, display time, severity level, priority,
 * style, an optional action with its label, and a close callback. Instances can only be created
 * through Builder. After that, startTimer marks when the reminder appears, and remainingTime
 * counts the display time down. getSortOrder merges level and priority into one number so that
 * reminders can be ranked.
 */
package com.alibaba.android.teleconf.data

import android.os.SystemClock

/**
 * The constructor is private, so Builder is the only way to create an item.
 */
class TeleRemindItem private constructor(
    val text: String,
    var duration: Long,
    val level: Level,
    val priority: Int,
    val actionText: String?,
    val style: Style?,
    val action: Runnable?,
    val actionToClose: Boolean,
    val closeAction: Runnable?
) {

    enum class Level {
        NORMAL,
        WARNING,
        ERROR
    }

    enum class Style {
        Tip,
        Action,
        Snack,
        BottomTip
    }

    class Builder {
        private var text: String = ""
        /**
         * With the default of -1, remainingTime returns -1, meaning the reminder has no time
         * limit.
         */
        private var duration: Long = -1
        private var priority: Int = 0
        private var actionText: String? = null
        private var action: Runnable? = null
        private var actionToClose: Boolean = false
        private var closeAction: Runnable? = null
        private var level: Level = Level.NORMAL
        /**
         * Because of this default, build never passes a null style, even though the field is
         * nullable.
         */
        private var style: Style = Style.Tip

        fun setText(text: String): Builder {
            this.text = text
            return this
        }

        fun setDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun setPriority(priority: Int): Builder {
            // A value outside 0..10000, such as 10001, throws IllegalStateException and leaves the
            // builder unchanged.
            check(priority in MIN_PRIORITY..MAX_PRIORITY) {
                "priority must in $MIN_PRIORITY to $MAX_PRIORITY"
            }
            this.priority = priority
            return this
        }

        fun setActionText(actionText: String?): Builder {
            this.actionText = actionText
            return this
        }

        /**
         * This overload leaves actionToClose as it was, which is false unless set earlier.
         */
        fun setAction(action: Runnable?): Builder {
            this.action = action
            return this
        }

        /**
         * Setting actionToClose here keeps it together with the action it belongs to.
         */
        fun setAction(action: Runnable?, actionToClose: Boolean): Builder {
            this.action = action
            this.actionToClose = actionToClose
            return this
        }

        fun setCloseAction(closeAction: Runnable?): Builder {
            this.closeAction = closeAction
            return this
        }

        fun setLevel(level: Level): Builder {
            this.level = level
            return this
        }

        fun setStyle(style: Style): Builder {
            this.style = style
            return this
        }

        fun build(): TeleRemindItem {
            return TeleRemindItem(
                text = text,
                duration = duration,
                level = level,
                priority = priority,
                actionText = actionText,
                style = style,
                action = action,
                actionToClose = actionToClose,
                closeAction = closeAction
            )
        }
    }

    companion object {
        const val MIN_PRIORITY: Int = 0
        const val MAX_PRIORITY: Int = 10000
        /**
         * This equals MAX_PRIORITY, which is 10000. Builder does not use it; its own default is 0.
         */
        const val DEFAULT_PRIORITY: Int = MAX_PRIORITY + 0
    }

    /**
     * Zero means startTimer has not been called.
     */
    private var startTime: Long = 0

    fun startTimer() {
        startTime = SystemClock.elapsedRealtime()
    }

    // Time left since startTimer(); the full duration if not started or unlimited.
    val remainingTime: Long
        get() {
            // For example, with a duration of 5000 started 2000 ms ago, this gives 3000; started
            // 6000 ms ago, it is clamped to 0.
            if (duration > 0 && startTime > 0) {
                val remainingTime = duration - (SystemClock.elapsedRealtime() - startTime)
                if (remainingTime > 0) {
                    return remainingTime
                }
                return 0
            }
            return duration
        }

    // Orders by level first, then by priority within a level.
    val sortOrder: Int
        get() {
            // For example, WARNING (ordinal 1) with priority 50 gives 10051, and ERROR with priority 0
            // gives 20002.
            return (MAX_PRIORITY + 1) * level.ordinal + priority
        }
}
