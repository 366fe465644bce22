/*
 * Renders the waiting-room switch row, gating it on the WaitingRoom function when the
 * privilege-guide feature switch is on. Without that function the switch is greyed and inert, and
 * a tap on the row shows the function alert instead. With it, a tap on the switch opens or closes
 * the waiting room through WaitingRoomUtils, and the callback sets the switch to the resulting
 * state. The initial checked state always comes from WaitingRoomUtils.isWaitingRoomAvailable.
 */
package taurus

import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction

class WaitingRoomItemView : SwitchItem() {
    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.teleconf_layout_mozi_video_conf_waiting_room_setting_switch
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        val confSession = initContext.confSession
        titleView.setText(AppResources.StringIds.dt_conf_waiting_room)
        val optGuide = ConferenceFeatureFlags.isOptWaitingRoomPrivilegeGuide()
        if (optGuide) {
            val guideText =
                ConfBizUtils.getFunctionDecoratorText(confSession, ConfBizFunction.WaitingRoom)
            // The decoration text is shown only for a non-null, non-empty guide text; otherwise it
            // keeps its layout visibility.
            if (guideText != null) {
                val text = rootView.findViewById<TextView>(AppResources.ViewIds.decor_text)
                if (guideText.isNotEmpty()) {
                    text?.visibility = View.VISIBLE
                    text?.text = guideText
                }
            }
        }
        // With the guide switch off this is always true, so the feature is never locked. For
        // example, optGuide=true with the function absent gives false.
        val hasWaitingPrivilege =
            !optGuide || ConfBizUtils.isFunctionPresent(
                confSession,
                ConfBizFunction.WaitingRoom
            )

        // Set click for the whole row when the feature is not available
        if (!hasWaitingPrivilege) {
            rootView.setOnClickListener { view: View? ->
                onWaitingRoomClick(confSession, this, view)
            }
        }
        setupToggle(confSession, initContext.context, !hasWaitingPrivilege)
        rootView.findViewById<View>(AppResources.ViewIds.extra_info)?.setOnClickListener { view: View? ->
            onExtraInfoClick(view)
        }
        // The switch reflects current availability whether or not the function is locked.
        setCheckedState(WaitingRoomUtils.isWaitingRoomAvailable(confSession))
    }

    private fun setupToggle(
        confSession: IConfSession?,
        context: Context,
        disableWhenLocked: Boolean
    ) {
        // Locked mode clears the switch's click listener and greys it to 40% opacity, then returns
        // before the toggle listener is attached.
        if (disableWhenLocked) {
            // Non-clickable and visually greyed
            switchView.alpha = 0.4f
            switchView.setOnClickListener(null)
            switchView.isClickable = false
            return
        }
        switchView.setOnClickListener { view: View? ->
            onToggleClick(confSession, context, this, view)
        }
    }

    private fun setCheckedState(enabled: Boolean) {
        switchView.isChecked = enabled
    }

    companion object {
        private const val TAG = "WaitingRoomItemView"

        /**
         * Shows the alert for the WaitingRoom function using the switch's context; this row-level
         * tap exists only when the function is locked.
         */
        private fun onWaitingRoomClick(
            confSession: IConfSession?,
            view: WaitingRoomItemView,
            clickView: View?
        ) {
            ConfBizUtils.queryAndShowAlert(
                confSession,
                view.switchView.context,
                ConfBizFunction.WaitingRoom
            )
        }

        /**
         * The extra-info icon shows an explanatory toast in every mode.
         */
        private fun onExtraInfoClick(view: View?) {
            WaitingRoomUtils.showSwitchInfoToast()
        }

        private fun onToggleClick(
            confSession: IConfSession?,
            context: Context,
            view: WaitingRoomItemView,
            clickView: View?
        ) {
            // The action is the opposite of current availability: available means close,
            // unavailable means open.
            val shouldOpenWaitingRoom = !WaitingRoomUtils.isWaitingRoomAvailable(confSession)
            if (shouldOpenWaitingRoom) {
                ClickReporter.reportClick("Inmeeting_menu_bar_security_waiting_room_turn_on")
                WaitingRoomUtils.toggleWaitingRoom(
                    confSession,
                    shouldOpenWaitingRoom,
                    0,
                    object : Callback3<Any?> {
                        // Both callbacks set the switch explicitly, to true on success and false
                        // on failure, so it follows the reported result.
                        override fun onSuccess3(data: Any?) {
                            Logger.log(TAG, "toggleWaitingRoomStatus success")
                            view.setCheckedState(true)
                        }

                        override fun onFailure(result: CallResult?) {
                            Logger.log(
                                TAG,
                                "toggleWaitingRoomStatus failure code=" + result?.code + " message=" + result?.message
                            )
                            view.setCheckedState(false)
                        }
                    })
            } else {
                ClickReporter.reportClick("Inmeeting_menu_bar_security_waiting_room_turn_off")
                // Shared by the direct close and the dialog: success unchecks the switch and
                // failure re-checks it.
                val callback: Callback3<Any?> = object : Callback3<Any?> {
                    override fun onSuccess3(data: Any?) {
                        Logger.log(TAG, "close waiting room success")
                        view.setCheckedState(false)
                    }

                    override fun onFailure(result: CallResult?) {
                        Logger.log(
                            TAG,
                            "close waiting room failure code=" + result?.code + " msg=" + result?.message
                        )
                        view.setCheckedState(true)
                    }
                }
                val waitingRoomManager = WaitingRoomManager.getInstance(confSession)
                val users = waitingRoomManager?.getUsers()
                // With no users waiting, the room closes at once; otherwise the callback is handed
                // to WaitingRoomCloseDialog.
                if (users == null || users.isEmpty()) {
                    WaitingRoomUtils.toggleWaitingRoom(confSession, false, 1, callback)
                } else {
                    WaitingRoomCloseDialog.show(context, confSession, callback)
                }
            }
        }
    }
}
