/*
 * Builds a user's display name for a conversation by combining an optional group nickname, a memo
 * and the real name through DisplayNameFormatter under a chosen display situation. It also offers
 * a fallback picker over three candidate names.
 */
package taurus

import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine

class ImDisplayNameUtils {
  companion object DisplayNameHelper {

    @JvmStatic
    fun getDisplayNameForUser(
      uid: String, cid: String,
      realName: String, memo: String?
    ): String {
      return getDisplayNameWithScheme(
        ImUserDisplaySituation.READ_UNREAD_LIST,
        uid, cid, realName, memo
      )
    }

    @JvmStatic
    fun getDisplayNameWithScheme(
      scheme: ImUserDisplaySituation,
      uid: String, cid: String,
      realName: String, memo: String?
    ): String {
      try {
        var groupNick: String? = ""
        // Group nicknames are fetched synchronously only for group conversations; elsewhere an
        // empty nick is passed on. A non-numeric uid makes toLong throw, which is caught and
        // yields "".
        if (!ConversationUtils.isNotGroupConversation(cid)) {
          val sync: GroupNickObject? = IMEngine.getIMService(
            GroupNickService::class.java
          ).getGroupNickSync(cid, uid.toLong(), true)
          groupNick = sync?.getGroupNick() ?: ""
        }
        val displayName: String =
          DisplayNameFormatter.getDisplayName(
            scheme,
            groupNick,
            memo,
            realName
          )
        return displayName
      } catch (e: Exception) {
        TaurusLog2.logError("ImDisplayNameUtils", "Cast Type Error:" + e.message)
      }
      return ""
    }

    @JvmStatic
    fun pickNonEmpty(defaultName: String?, calculatedName: String?, groupNick: String?): String {
      // The priority is calculatedName, then groupNick, then defaultName; for example ("A", "",
      // "B") returns "B".
      if (!calculatedName.isNullOrEmpty()) {
        return calculatedName
      } else if (!groupNick.isNullOrEmpty()) {
        return groupNick
      } else if (!defaultName.isNullOrEmpty()) {
        return defaultName
      }
      return ""
    }
  }
}
