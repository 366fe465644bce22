/*
 * Adds the group robot entry to the conversation settings menu. setupContent fills the title and
 * tip text and registers a listener on the conversation's robot list, whose updates rewrite the
 * count line. Tapping the entry builds the robot management address from a configured host, a path
 * and the conversation id, adds a hasPermission flag and opens the result through ChatRouter. The
 * entry shows only when a global switch allows it and the group is neither special nor medium or
 * large.
 */
package taurus

import android.content.Context
import android.net.Uri
import android.view.View

import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.dingtalkim.base.model.BotModelObject
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.taurus.config.ConfigService

@RegisterPlugin(
    value = "im_conversationSetting_menu_robot_plugin", description = "群机器人入口菜单"
)
class RobotMenuPlugin: NewFuncGuideMenuPlugin() {

    companion object {
        private const val TAG: String = "GroupConversationSettingRobotMenuPlugin"
    }


    override fun setupContent() {
        titleView?.let {
            it.text = mPluginContext.activity.getString(ResourceIds.string.dt_intelligence_group_assistant)
        }

        tipsView?.let {
            it.text = mPluginContext.activity.getString(ResourceIds.string.dt_conv_settings_robot_desc)
        }

        loadRobotList()

    }

    override fun onItemTapped() {
        // The flag is true for admins, and for non-admins only when they have a manageRobot
        // permission with status 1. For example, a non-admin with that permission gets true, and
        // one without it gets false.
        val isAdmin: Boolean =     FileUtil5.isCurrentUserAdmin(mPluginContext.conversation)
        var hasPermission = isAdmin || hasManageRobotPermission()

        val serviceLocator = ServiceLocator2.get(ConfigService::class.java)
        val envConfig = serviceLocator?.envConfig
        val rawConfig = envConfig?.configJson
        val robotHost = rawConfig?.getString ("im_robot_host")
        // Without a host nothing opens, and the failure is only logged.
        if (robotHost.isNullOrEmpty()) {
            TaurusLog2.logError(TAG, "robot management page is empty!")
            return
        }
        try{
            val robotUrlPath = ConfigResolver.getString(ResourceIds.string.robot_management_path)
            if (robotUrlPath.isNullOrEmpty()) {
                TaurusLog2.logError(TAG, "robot management path is empty!")
                return
            }



            // The parts are joined with no separator, so host H, path P and id C give HPC, and
            // then ?hasPermission=true is appended.
            val url = robotHost + robotUrlPath + mPluginContext.conversation.conversationId()


            val newUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("hasPermission", hasPermission.toString())
                .build()
            ServiceLocator2.get(ChatRouter::class.java)?.open(mPluginContext.activity as Context, newUrl)
        }catch (ex:Exception){
            // Any exception thrown while building or opening the address is logged, not rethrown.
            TaurusLog2.logErrorWithThrowable(TAG, "open robot management page:", ex)
        }
    }

    /**
     * Returns true only when the conversation has a manageRobot permission object whose status is
     * 1; a missing conversation or missing object gives false.
     */
    private fun hasManageRobotPermission(): Boolean {
        val permissionObject = mPluginContext.conversation?.getPermissionObject("manageRobot")
        return permissionObject != null && permissionObject.status == 1
    }

    override fun isVisibleInMenu(): Boolean {
        return if (IMInterface.getInterfaceImpl().needDisplayRobotOperation() && !ConversationUtils.isSpecialChat(mPluginContext.conversation) && !ConversationUtils2.isLargeGroup(mPluginContext.conversation) && !ConversationUtils2.isMediumGroup(mPluginContext.conversation)) true else false

    }
    /**
     * The listener is passed through the EVENTBUTLER artifact's newCallback with the activity and
     * registered under the conversation id, so later list changes also update the text. With no
     * conversation, nothing is registered.
     */
    private fun loadRobotList() {
        val robotListener = ((Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : DataListener<List<BotModelObject>> {
            // Errors show a toast and, while the activity is alive, the not-added text.
            override fun onException(errorCode: String, errorMsg: String) {
                ActivityUtils.showErrorToast(errorCode, errorMsg)
                if (ActivityUtils.isActivityAlive(mPluginContext.activity)) {
                    showRobotCountText(null)
                }
            }

            override fun onProgress(o: Any, progress: Int) {
            }

            override fun onDataReceived(o: List<BotModelObject>?) {
                // Skips updating views once the activity is gone.
                if (!ActivityUtils.isActivityAlive(mPluginContext.activity)) {
                    return

                }
                showRobotCountText(o)

            }
        }, DataListener::class.java, mPluginContext.activity) as DataListener<List<BotModelObject>>)
        mPluginContext.conversation?.let {
            ConversationListenerRegistry.getInstance().register(it.conversationId(), robotListener);
        }
    }

    /**
     * A null or empty list shows the not-added text; otherwise the count is shown, so three robots
     * pass "3" to the count string.
     */
    private fun showRobotCountText(robots: List<BotModelObject>?) {
        descView?.let {
            it.text=
                if (robots.isNullOrEmpty()) {
                    val string = AppContext2.get().getString(ResourceIds.string.dt_robot_not_added)
                    string
                } else {
                    val string =
                        AppContext2.get().getString(ResourceIds.string.dt_robot_count, robots.size.toString());
                    string
                }

        }

        // Hides the line whenever the resulting text is empty.
        descView?.let {
            val text = descView?.text
            it.visibility = if (text.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * The guide key is the same id that the class is registered under.
     */
    override fun getGuideKey(): String {
        return "im_conversationSetting_menu_robot_plugin"
    }

    override fun shouldShowGuide(): Boolean {
        return true
    }
}
