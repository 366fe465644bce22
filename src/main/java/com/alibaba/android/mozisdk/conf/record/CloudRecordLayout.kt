/*
 * Lists the cloud recording layout modes, each tied to a string code. cast maps a code back to its
 * constant, and defaultLayout returns Speech.
 */
package com.alibaba.android.mozisdk.conf.record

enum class CloudRecordLayout(val mode: String) {
    /** 演讲者. */
    Speech("speech"),

    /** 全屏. */
    FullScreen("full_screen"),

    /** 全屏+多人演讲. */
    FullScreenAndSpeaker("full_screen_and_speaker"),

    /** 自动网格. */
    AutoGrid("auto_grid"),

    /** 自动跟随. */
    AutoFollow("auto_follow"),
    ;

    companion object {
        @JvmStatic
        fun cast(mode: String?): CloudRecordLayout? {
            if (mode == null) {
                return null
            }
            for (it in values()) {
                if (it.mode == mode) {
                    return it
                }
            }
            return null
        }

        @JvmStatic
        fun defaultLayout(): CloudRecordLayout {
            return Speech
        }
    }
}
