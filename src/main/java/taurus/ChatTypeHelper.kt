/*
 * Classifies a chat id as single chat when it contains a colon, otherwise group chat, including
 * empty ids.
 */
package taurus

import android.text.TextUtils

object ChatTypeHelper {
    private fun hasColonSeparator(str: String): Boolean {
        return !TextUtils.isEmpty(str) && str.contains(":")
    }

    fun getChatType(cid: String): String {
        return if (hasColonSeparator(cid)) "singleChat" else "groupChat"
    }

    fun getAppName(): String {
        return "dingdisk"
    }
}
