/*
 * Provides the quit-group entry in a conversation's settings menu and drives two flows from it. A
 * non-owner, or the owner of a plain group, confirms a dialog; then a quit system message is built
 * and the conversation is left silently through QuitSilentCallback. The owner of any other group
 * is sent to a single-member chooser instead. The choice comes back as a local broadcast caught by
 * memberChooseReceiver, which builds a transfer system message handled first by
 * UpdateOwnerCallback and then by TransmitOwnerCallback. The button and the tip view exist only
 * after createView, so the other methods rely on it having run first.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkim.imtools.ConversationTools
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.Callback
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.im.Message

@RegisterPlugin("im_conversationSetting_menu_quitGroup_plugin")
class QuitGroupMenuPlugin : BaseMenuPlugin() {


    /**
     * Tip shown under the button when quitting is blocked for strict groups; it is found in
     * createView and filled by showStrictGroupTip.
     */
    private var disableTipView: TextView? = null


    //需要等待更换群主
    private var awaitingMemberSelection: Boolean = false

    /**
     * Same layout that createView inflates directly.
     */
    public override fun getLayoutId(): Int = ResourceIds.layout.con_setting_menu_item_quit

    /**
     * Set once in createView; QuitSilentCallback reads it to re-enable the button after a quit
     * attempt ends.
     */
    var quitButton: TextView? = null
        private set

    /**
     * Receives the member chooser's result. Only broadcasts whose activity_identify equals
     * ACTIVITY_IDENTIFY_TRANSMIT are handled, so results from choosers opened for other purposes
     * are ignored. Only the first chosen uid becomes the new owner.
     */
    private val memberChooseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (FILTER_MEMBER_CHOOSE == intent.action) {
                //选择成员页面回传的标识
                val identify = intent.getStringExtra("activity_identify")

                if (ACTIVITY_IDENTIFY_TRANSMIT == identify) {
                    val chooseUses = intent.getParcelableArrayListExtra<UserIdentityObject>("choose_user_identities")
                    if (!chooseUses.isNullOrEmpty()) {//预防性校验
                        val ownId = chooseUses[0].uid
                        mPluginContext?.conversation?.let {
                            if (mPluginContext != null) {
                                // The loading dialog stays up until UpdateOwnerCallback or
                                // TransmitOwnerCallback calls hideLoading.
                                showLoading()
                                val engineInterface = UserEngineInterface.getInterfaceImpl()
                                val uid = engineInterface.getCurrentUid()

                                //这里更新群主
                                UpdateOwnerCallback(this@QuitGroupMenuPlugin, ownId).apply {

                                    // The transfer system message must be built first;
                                    // UpdateOwnerCallback calls updateOwner only after this
                                    // succeeds, passing the built message along.
                                    ConversationTools.getInstance().buildSystemMessage(it.conversationId(), ConversationUtils2.getConversationLongId(it), uid, null, ConversationTools.BuildPurpose.transmitConversation, this)
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Inflates once and caches contentView, so later calls return the same view and the receiver
     * is registered only on the first call.
     */
    override fun createView(): View? {
        if (contentView != null) {
            return contentView
        }
        contentView = LayoutInflater.from(mPluginContext.activity).inflate(ResourceIds.layout.con_setting_menu_item_quit, null)

        quitButton = contentView!!.findViewById(ResourceIds.id.conversation_setting_quit_plugin)
        quitButton!!.setText(ResourceIds.string.conversation_quit)
        disableTipView = contentView!!.findViewById(ResourceIds.id.tv_quit_disable_tip_plugin);
        // Runs after both views are found, because refreshQuitState writes to quitButton and
        // disableTipView.
        refreshQuitState()
        quitButton!!.setOnClickListener { v -> this@QuitGroupMenuPlugin.onQuitClicked(v) }
        // Member choices are received only from this point on; the receiver is unregistered in
        // onDetach.
        LocalBroadcastManager.getInstance(mPluginContext.activity).registerReceiver(memberChooseReceiver, IntentFilter(FILTER_MEMBER_CHOOSE))

        return contentView
    }

    private fun onQuitClicked(view: View) {
        confirmQuit()
    }

    private fun setQuitEnabled(isEnable: Boolean) {
        quitButton!!.isEnabled = isEnable
        quitButton!!.setTextColor(StringResolver.getColor(if (isEnable) ResourceIds.color.text_color_black else ResourceIds.color.text_color_gray))
    }

    /**
     * 刷新退群按钮enable状态
     */
    private fun refreshQuitState() {
        val conversation = mPluginContext.conversation
        // With no conversation nothing changes, so the button stays enabled.
        if (conversation != null) {
            // External organisation groups get a disabled button without the tip.
            if (ConversationUtils2.isExternalOrgGroup(conversation)) {
                setQuitEnabled(false);
            }
            // Internal or external strict groups, judged from the extension, are both disabled and
            // explained with the tip; a group matching both checks is disabled twice, with no
            // other effect.
            if (ConversationUtils2.isInternalGroup(conversation.extension()) || ConversationUtils2.isExternalGroup(conversation.extension())) {
                setQuitEnabled(false)
                showStrictGroupTip();
            }
        }
    }

    /**
     * Builds the tip as plain text, then appends a clickable "more" part only when the intro url
     * is configured.
     */
    private fun showStrictGroupTip() {
        //退群提示中显示更多的点击跳转to文档
        val url = ConfSwitchReader.getString(ResourceIds.string.organization_or_unit_group_intro_url)

        disableTipView?.setVisibility(View.VISIBLE)
        val limitTip = mPluginContext.activity.getString(ResourceIds.string.im_strict_group_setting_quit_tips)
        val ssb = SpannableStringBuilder(limitTip)
        if (!url.isNullOrEmpty()) {
            val moreTip = mPluginContext.activity.getString(ResourceIds.string.external_group_type_tips_more)
            ssb.append(moreTip)
            // The span covers only the appended text: with a 20-character tip and a 4-character
            // suffix, it runs from 20 to 24.
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    AppContextHolder.get().getNavigator().open(mPluginContext.activity, url);
                }

                // Styles the link blue with no underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(mPluginContext.activity.getResources().getColor(ResourceIds.color.text_color_blue));
                    ds.setUnderlineText(false);
                }
            }, limitTip.length, ssb.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        disableTipView?.setText(ssb)
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        disableTipView?.setMovementMethod(LinkMovementMethod.getInstance())
    }


    /**
     * The owner of a non-plain group must hand over ownership before leaving, so that owner sees
     * the transfer dialog instead of the quit confirmation.
     */
    private fun confirmQuit() {
        //判断如果群主是自己那么提示群主需要更换才可以推出。
        if (mPluginContext.conversation.ownerId == UserEngineInterface.getInterfaceImpl().currentUid&& !InterconnectHelper.isPlainGroup(mPluginContext.conversation)) {
            showExternalOwnerDialog()
        } else {
            //正常流程来，直接默认自己不是群主
            val dialogBuilder = DDAppCompatAlertDialog.Builder(mPluginContext.activity)
            dialogBuilder.setMessage(ResourceIds.string.conversation_quit_tip).setNegativeButton(ResourceIds.string.cancel) { dialogInterface, which -> this@QuitGroupMenuPlugin.onCancelClicked(dialogInterface) }.setPositiveButton(ResourceIds.string.sure) { dialogInterface, which -> this@QuitGroupMenuPlugin.onConfirmQuit(dialogInterface) }
            dialogBuilder.createDialog(true).show()
        }
    }

    /**
     * Cancelling only closes the dialog.
     */
    private fun onCancelClicked(i: DialogInterface?) {

    }

    /**
     * Shows progress and disables the button before any network work, so a second tap cannot start
     * a second quit. The exception branch below or QuitSilentCallback undoes both.
     */
    private fun onConfirmQuit(dialogInterface: DialogInterface?) {
        showLoading(ResourceIds.string.conversation_quit_ing)
        quitButton!!.isEnabled = false
        Tracker2.getInstance().ctrlClicked("Quitgroup_GroupSetting_Click")


        val longId: Long = AuthService.getInstance().getOpenId()
        val userIds = ArrayList<Long>(1)
        userIds.add(longId)

        // Leaving takes two steps: build a quit system message, then pass that message to
        // quitSilent.
        ConversationTools.getInstance().buildSystemMessage(mPluginContext.conversation.conversationId(), ConversationUtils2.getConversationLongId(mPluginContext.conversation), UserEngineInterface.getInterfaceImpl().currentUid, null, ConversationTools.BuildPurpose.quit,object : Callback<Message> {
            override fun onProgress(message: Message?, progress: Int) {
            }

            override fun onSuccess(message: Message?) {
                quitSilent(message)
            }


            // The build failed, so the UI is restored for a retry.
            override fun onException(code: String?, reason: String?) {
                DtLog.log("IMConversationSettingMenuPlugin", arrayOf("quit conversation build system msg exception code=", code, ",reason=", reason))
                hideLoading()
                quitButton?.isEnabled = true
                ActivityUtils.showToast(ResourceIds.string.dt_operation_failed_try_later)
            }
            private fun quitSilent(message:Message?) {//这里退群通知不用发送
                // The callback goes through the EVENTBUTLER artifact's newCallback together with
                // the activity and is cast back to Callback<Void?>; QuitSilentCallback then either
                // leaves the page or reports the error.
                mPluginContext.conversation.quitSilent(message, ((Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(
                        QuitSilentCallback(this@QuitGroupMenuPlugin),
                        Callback::class.java, mPluginContext.activity
                ) as Callback<Void?>))
            }
        })
    }

    /**
     * Tells the owner that ownership must be transferred first and offers the transfer action or
     * cancel.
     */
    private fun showExternalOwnerDialog() {
        val dialogBuilder = DDAppCompatAlertDialog.Builder(mPluginContext.activity)
        dialogBuilder.setMessage(ResourceIds.string.im_external_group_owner_quit_tips).setNegativeButton(ResourceIds.string.cancel
        ) { dialogInterface, which -> this@QuitGroupMenuPlugin.onTransmitCancelled(dialogInterface) }
                .setPositiveButton(ResourceIds.string.conversation_transmit
                ) { dialogInterface, which -> this@QuitGroupMenuPlugin.onTransmitConfirmed(dialogInterface) }
        dialogBuilder.createDialog(true).show()
    }

    private fun onTransmitCancelled(i: DialogInterface?) {

    }

    /**
     * Opens the member chooser; its result comes back through memberChooseReceiver, not as a
     * return value.
     */
    private fun onTransmitConfirmed(i: DialogInterface?) {
        awaitingMemberSelection = true
        val n2 = (Doraemon.getArtifact("NAVIGATOR") as Navigator).from(mPluginContext.activity)
        n2.to("https://qr.dingtalk.com/group_chat_member_new.html") { this@QuitGroupMenuPlugin.fillMemberChooserIntent(it) }
    }

    /**
     * Limits the chooser to one person, excludes the current user and tags the request with
     * ACTIVITY_IDENTIFY_TRANSMIT so that memberChooseReceiver accepts the reply.
     */
    private fun fillMemberChooserIntent(intent: Intent): Intent {
        intent.putExtra("conversation_id", mPluginContext.conversation.conversationId())
        intent.putExtra("count_limit", 1)
        intent.putExtra("filter_myself", true)
        intent.putExtra("activity_identify", ACTIVITY_IDENTIFY_TRANSMIT)
        return intent
    }


    /**
     * Only activities of the imported base activity class can show this dialog; for any other
     * activity, showLoading and hideLoading do nothing.
     */
    private fun showLoading() {
        if (mPluginContext.activity is DingtalkBaseActivity) {
            (mPluginContext.activity as DingtalkBaseActivity).showLoadingDialog()
        }
    }

     /**
      * Called by UpdateOwnerCallback and TransmitOwnerCallback when the transfer ends.
      */
     public override fun hideLoading() {
        if (mPluginContext.activity is DingtalkBaseActivity) {
            (mPluginContext.activity as DingtalkBaseActivity).dismissLoadingDialog()
        }
    }

     /**
      * Called by QuitSilentCallback to close the progress dialog opened in onConfirmQuit.
      */
     fun stopQuitting() {
        hideLoading()
    }

    /**
     * Removes the member chooser receiver registered in createView.
     */
    override fun onDetach() {
        super.onDetach()
        LocalBroadcastManager.getInstance(AppContextHolder.get().getContext()).unregisterReceiver(memberChooseReceiver)
    }

    companion object {
        /**
         * Tag sent to the chooser and checked on its reply.
         */
        const val ACTIVITY_IDENTIFY_TRANSMIT: String = "ACTIVITY_IDENTIFY_TRANSMIT"
        /**
         * Local broadcast action on which the member chooser's result arrives.
         */
        public const val FILTER_MEMBER_CHOOSE: String = "com.workapp.choose.people.from.group.member"
    }

}
