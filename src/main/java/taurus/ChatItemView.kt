/*
 * Shows a switch whose checked state means participant chat is not allowed, and lets the user flip
 * it for the conference. A click disables the switch, sends the enable_chat field with the value 1
 * or 0 to ConfControlService, and enables the switch again in either callback. On success the
 * ban-words setting of the meeting chat conversation is updated. The shown state follows
 * enable_chat changes on the session's qualityStats store, which onDismissEvent subscribes to and
 * onClickEvent drops.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.chat.rpc.MoziGetInMeetingChatResultModel

class ChatItemView : SwitchItem(), PropertyStore.ValueChangeListener {

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        titleView.setText(StringIds.dt_conf_free_chat_interaction)

        switchView.setOnClickListener { view ->
            val newState = !switchView.isChecked()
            // The switch stays disabled until the request answers, so a second tap cannot send a
            // conflicting value meanwhile.
            switchView.isEnabled = false
            session?.let {
                it.getComponent(ConfControlService::class.java)?.removeConfField(
                    "enable_chat",
                    if (newState) "1" else "0",
                    object : Callback<Void?> {
                        override fun onSuccess(result: Void?) {
                            switchView.isEnabled = true
                            val conversationId = ConfSessionUtil.getChatConversationId(session)
                            // Without a known conversation id, ChatEnableCallback fetches the
                            // in-meeting chat and applies the same ban-words value once it
                            // arrives. A failure of that fetch is ignored.
                            if (conversationId.isNullOrBlank()) {
                                ChatHelper.fetchInMeetingChat(session, ChatEnableCallback(newState))
                            } else {
                                ChatHelper.setBanWordsEnabled(conversationId, !newState)
                            }
                        }

                        override fun onFailure(error: CallResult?) {
                            switchView.isEnabled = true
                            // The toast text is picked by the state that was requested, not by the
                            // state the switch still shows.
                            if (newState) {
                                ConfToast.getInstance().setMode(StringIds.dt_conf_mozi_chat_close_ban_word_fail)
                            } else {
                                ConfToast.getInstance().setMode(StringIds.dt_conf_mozi_chat_open_ban_word_fail)
                            }
                        }
                    })
            }
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        val conversationId = session?.qualityStats
        conversationId?.addChangeListener(this)
        updateChatState(ConfSessionUtil.isChatDisabled(session))
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.qualityStats?.removeChangeListener(this)
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if (key == "enable_chat") {
            // The value 0 counts as allowed, and anything else, null included, counts as not
            // allowed. The switch shows the opposite, so a new value of 1 leaves it checked and 0
            // leaves it unchecked.
            val isAllowed = "0" == newValue
            updateChatState(isAllowed)
            if (isAllowed) {
                ClickReporter.reportClick("Inmeeting_menu_bar_security_allow_partipant_chat_reactions_turn_on")
            } else {
                ClickReporter.reportClick("Inmeeting_menu_bar_security_allow_partipant_chat_reactions_turn_off")
            }
        }
    }

    private fun updateChatState(isAllowed: Boolean) {
        // Visibility is worked out again on every update, so the row can appear or hide while
        // attached.
        rootView.visibility = if (ConfUtils3.isHostOfSession(session, true)) View.VISIBLE else View.GONE
        switchView.setChecked(!isAllowed)
    }

    class ChatEnableCallback(private val enable: Boolean) : Callback<MoziGetInMeetingChatResultModel> {
        override fun onSuccess(result: MoziGetInMeetingChatResultModel) {
            ChatHelper.setBanWordsEnabled(result.conversationId, !enable)
        }

        override fun onFailure(error: CallResult?) {
            // 注释：不需要回调
        }
    }
}
