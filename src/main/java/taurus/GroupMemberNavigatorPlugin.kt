/*
 * Opens the group member page. openGroupMemberPage fetches the navigator artifact from Doraemon,
 * navigates from the given activity to a fixed group member page, and copies every entry of the
 * caller's bundle into the outgoing intent.
 */
package taurus

import android.content.Intent
import android.os.Bundle

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.Navigator

@RegisterPlugin("im_chat_navigator_plugin")
open class GroupMemberNavigatorPlugin : PageNavigatorPlugin {
    override fun openGroupMemberPage(activity: DingtalkBaseActivity, bundle: Bundle) {
        val bdServiceObj = Doraemon.getArtifact("NAVIGATOR")
        val navigator = bdServiceObj as Navigator
        navigator.from(activity).to("https://qr.messenger.example/group_chat_member.html") { attachBundle(bundle, it) }
    }

    /**
     * Returns the same intent it was given, so the navigator receives that intent with the
     * bundle's extras merged in.
     */
    private fun attachBundle(bundle: Bundle, intent: Intent): Intent {
        intent.putExtras(bundle)
        return intent
    }
}
