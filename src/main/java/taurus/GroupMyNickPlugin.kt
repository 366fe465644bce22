/*
 * Settings row that shows the current user's nickname in the group and opens a page to change it.
 * createView inflates the row once, hides it for restricted conversations, wires the click
 * navigation, registers a nickname listener, then makes the row visible and loads the nickname.
 * Loading first asks listGroupNicks for the current uid and falls back to getGroupNick on failure.
 * Listener updates and both loads write into descView, showing the not-set string when no nickname
 * is present, and onDetach unregisters the listener.
 */
package taurus

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.GroupNickListener
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine

/**
 * 我的群昵称
 */
@RegisterPlugin(description = "群设置页面设置群昵称", value = "im_conversationSetting_menu_groupMyNick_plugin")
class GroupMyNickPlugin : BaseMenuPlugin() {

    private var descView: TextView? = null
    private var tipsView: TextView? = null
    /**
     * The listener forwards every batch of nickname changes to onGroupNickChanged. It is held in a
     * val so the same instance can be removed in onDetach.
     */
    private val nickListener: GroupNickListener = GroupNickListener { onGroupNickChanged(this, nicks = it) }

    private fun onGroupNickChanged(plugin: GroupMyNickPlugin, nicks: List<GroupNickObject>) {
        for (nick in nicks) {
            // Only entries whose open id matches the current account update the description; the
            // rest of the batch is ignored.
            if (nick.getOpenId() == AccountProvider.getCurrentOpenId()) {
                if (!TextUtils.isEmpty(nick.getGroupNick())) {
                    plugin.descView?.setText(nick.getGroupNick())
                } else {
                    plugin.descView?.setText(ResourceIds7.StringIds.dt_im_group_nick_not_set)
                }
            }
        }
    }

    override fun createView(): View {
        if (pluginView != null) {
            return pluginView!!
        }

        pluginView = LayoutInflater.from(pluginContext.activity).inflate(ResourceIds7.layout.con_setting_menu_nav_item_plugin, null)

        // Restricted conversations get a hidden row, with no listener registered and no load
        // started.
        if (ConversationUtils.isRestricted(pluginContext.conversation)) {
            pluginView!!.setVisibility(View.GONE)
            return pluginView!!
        }

        var name: TextView = pluginView!!.findViewById<TextView>(ResourceIds7.ids.menu_item_title)!!
        name.setText(pluginContext.activity.getString(ResourceIds7.StringIds.dt_im_conversation_settings_my_group_nick))

        descView = pluginView!!.findViewById(ResourceIds7.ids.menu_item_desc)
        descView?.setVisibility(View.VISIBLE)
        tipsView = pluginView!!.findViewById<TextView>(ResourceIds7.ids.menu_item_tips)

        // Clicks are attached to the inner rl_menu_item layout, not to the whole row.
        val rlNick = pluginView!!.findViewById<View>(ResourceIds7.ids.rl_menu_item) as RelativeLayout
        rlNick.setOnClickListener {
            Tracker2.getInstance().ctrlClicked("Nickname_GroupSetting_Click")
            // The click time becomes a seed extra for the nickname page, so each tap passes its
            // own timestamp.
            val seed = System.currentTimeMillis()
            Doraemon.getArtifact("NAVIGATOR")
                .let { it as Navigator }
                .from(pluginContext.activity)
                .to("https://qr.dingtalk.com/im/modify_group_nick_new"){
                 fillNickIntent(this,seed,it)
            }
        }

        var divider = pluginView!!.findViewById<View>(ResourceIds7.ids.menu_top_divider)
        // The layout must contain menu_top_divider, because the lookup result is used without a
        // null check.
        divider.setVisibility(View.GONE)

        IMEngine.getIMService(GroupNickService::class.java).addGroupNickListener(nickListener)
        // showPluginView must run before loadGroupNick, because both loaders return early unless
        // the row is VISIBLE.
        showPluginView()
        loadGroupNick()

        return pluginView!!
    }

    private fun fillNickIntent(plugin: GroupMyNickPlugin, seed: Long, localIntent: Intent): Intent {
        localIntent.putExtra("conversation_id",  plugin.pluginContext.conversation.conversationId())
        localIntent.putExtra("intent_key_modify_group_nick_seed", seed)
        return localIntent
    }

    private fun showPluginView() {
        // With no conversation, the row keeps whatever visibility it already had.
        if (pluginContext.conversation == null) {
            return
        }
        pluginView!!.setVisibility(View.VISIBLE)
        pluginView!!.setAlpha(1f)
        pluginView!!.setClickable(true)
        tipsView?.setVisibility(View.GONE)
    }

    private fun loadGroupNick() {
        if (pluginView!!.getVisibility() != View.VISIBLE) {
            return
        }
        val currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid()
        val groupNickService = IMEngine.getIMService(GroupNickService::class.java)
        val conversationId = pluginContext.conversation.conversationId()
        // The request covers a single uid, the current user's, so only the first result is read.
        val uids: List<Long> = CollectionUtils6.toList(CollectionUtils6.listOf(currentUid))
        // newCallback wraps the callback together with the activity before the callback is handed
        // to the service.
        val handler = (Doraemon.getArtifact("EVENTBUTLER") as EventButler)
            .newCallback(object: Callback<List<GroupNickObject>> {
                override fun onProgress(data: List<GroupNickObject>?, progress: Int) {
                }

                override fun onSuccess(data: List<GroupNickObject>?) {
                     // An empty result shows the not-set text without calling showPluginView. A
                     // non-empty result shows the first nickname, or the not-set text if that
                     // nickname is blank.
                     if (data != null && !data.isEmpty() ) {
                         var nick = data.get(0)
                         if ( nick != null && !TextUtils.isEmpty(nick.getGroupNick())) {
                             descView?.setText(nick.getGroupNick())
                         } else {
                             descView?.setText(ResourceIds7.StringIds.dt_im_group_nick_not_set)
                         }
                         showPluginView()
                     } else {
                         descView?.setText(ResourceIds7.StringIds.dt_im_group_nick_not_set)
                     }
                }

                // On failure, the single-user getGroupNick lookup is tried instead. Its visibility
                // check passes because createView has already shown the row.
                override fun onException(code: String, message: String) {
                    loadMyNick(currentUid)
                    showPluginView()
                }

            }, Callback::class.java, pluginContext.activity) as Callback<MutableList<GroupNickObject>>
        groupNickService.listGroupNicks(conversationId, uids,handler)
    }

    private fun loadMyNick(uid: Long) {
        if (pluginView!!.getVisibility() != View.VISIBLE) {
            return
        }
        val groupNickService: GroupNickService = IMEngine.getIMService(GroupNickService::class.java)
        val conversationId = pluginContext.conversation.conversationId()
        val handler = (Doraemon.getArtifact("EVENTBUTLER") as EventButler)
            .newCallback(object : Callback<GroupNickObject> {
                override fun onProgress(data: GroupNickObject?, progress: Int) {
                }
                override fun onSuccess(data: GroupNickObject?) {
                      // A blank nickname and a failed lookup both fall back to the not-set string.
                      if (data != null && !TextUtils.isEmpty(data.getGroupNick())) {
                          descView?.setText(data.getGroupNick())
                      } else {
                          descView?.setText(ResourceIds7.StringIds.dt_im_group_nick_not_set)
                      }
                }
                override fun onException(code: String, message: String) {
                    descView?.setText(ResourceIds7.StringIds.dt_im_group_nick_not_set)
                }
            }, Callback::class.java, pluginContext.activity) as Callback<GroupNickObject>

        groupNickService.getGroupNick(conversationId, uid, handler)
    }


    override fun getLayoutId(): Int {
        return ResourceIds7.layout.con_setting_menu_nav_item_plugin
    }

    override fun onDetach() {
        super.onDetach()
        // Removing the same nickListener instance that createView added stops change batches from
        // arriving after detach.
        IMEngine.getIMService(GroupNickService::class.java).removeGroupNickListener(nickListener)
    }
}
