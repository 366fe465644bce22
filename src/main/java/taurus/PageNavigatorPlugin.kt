/*
 * Plug-in point (im_chat_navigator_plugin) through which the chat opens its pages: the group member
 * page, with the caller's bundle handed on to it.
 */
package taurus

import android.os.Bundle
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity

interface PageNavigatorPlugin {
    fun openGroupMemberPage(activity: DingtalkBaseActivity, bundle: Bundle)
}
