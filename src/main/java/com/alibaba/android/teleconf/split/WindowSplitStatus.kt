/*
 * Maps a raw activity-embedding status string onto a three-state enum, so callers compare enum
 * values instead of strings.
 */
package com.alibaba.android.teleconf.split

/**
 * Window splitting status, mapped from the activity embedding split status.
 */
enum class WindowSplitStatus {
    Unknown,
    // windows is split, which means app is in minimize mode
    Split,
    // no split window, which means app is in fullscreen mode
    Fill;

    companion object {
        fun fromStatus(activityEmbeddingSplitStatus: String): WindowSplitStatus {
            // Matching is exact and case-sensitive, so any other string, such as "Fullscreen",
            // yields Unknown.
            return when (activityEmbeddingSplitStatus) {
                "fullscreen" -> Fill
                "minimize" -> Split
                else -> Unknown
            }
        }
    }
}
