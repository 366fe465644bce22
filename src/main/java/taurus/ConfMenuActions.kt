/*
 * Gathers the conference toolbar's click actions as static functions that Kotlin and Java can both
 * call: mic, camera, participant management, sharing and the more panel. Most actions report a
 * click event first. They then check the session state and either show a toast and return, or pass
 * the work to a helper, dialog, popup or panel binder. The private helpers showShareTab and
 * openScreenShareTab are reached only through share, which chooses between them.
 */
package taurus

import android.content.Context
import android.view.View
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfShareTabContainerFragment
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfManageDialogFragmentV4

/**
 * 会议菜单动作统一入口。
 */
class ConfMenuActions {
    companion object {
        /**
         * Tag under which the share tab fragment is shown on devices that are not foldable.
         */
        private const val shareFragmentTag = "fragment_tag_share"

        @JvmStatic
        fun toggleMic(session: IConfSession?) {
            // A null session counts as not paused. The event name is chosen from the state before
            // the toggle, so this value must be read before ViewActionHelper.toggleMute runs.
            val isPaused = session?.isPaused() == true
            if (isPaused) {
                ClickReporter.reportSpmClick("a21hs.b61281006", "muteMyself")
            } else {
                ClickReporter.reportSpmClick("a21hs.b61281006", "unmuteMyself")
            }
            DDLog.d("MicTab", "MicTab click performToggleMic:$isPaused")
            ViewActionHelper.toggleMute(session)
        }

        @JvmStatic
        fun toggleCamera(context: Context, session: IConfSession?) {
            // The checks run in order and each returns early. The isInfoFlagZ warning wins over
            // the speed-mode tip, and no click event is reported when either check stops the
            // action.
            if (ConfUtils3.isInfoFlagZ(session)) {
                ToastProvider.getProvider().showToastText(
                    context.resources.getString(R.string.dt_conf_camera_disabled_in_audio_conf)
                )
                return
            }
            // Comparing with false makes a null session skip this tip. Only a session that exists,
            // is not running and is in video speed mode shows it.
            if (session?.isRunning() == false && ConfUtils3.isVideoSpeedMode(session)) {
                ToastProvider.getProvider().setStatusText(
                    context.resources.getString(R.string.dt_conf_camera_tip_for_speed_mode),
                    2
                )
                return
            }
            (context as? DingtalkBaseActivity)?.let {
                if (session?.isRunning() == true) {
                    ClickReporter.reportSpmClick("a21hs.b61281006", "stopVideo")
                } else {
                    ClickReporter.reportSpmClick("a21hs.b61281006", "startVideo")
                }
                // toggleVideo needs an activity and its fragment manager. A context that is not a
                // DingtalkBaseActivity skips this block, logs below, and toggles nothing.
                ViewActionHelper.toggleVideo(session, it, it.supportFragmentManager, null)
                return
            }
            DDLog.c("performToggleCamera", "performToggleCamera context is not Activity")
        }

        @JvmStatic
        fun managePtsp(session: IConfSession?, initContext: BaseInflatedView.InitContext) {
            ClickReporter.reportSpmClick("a21hs.b61281006", "managePtsp")
            // Opens the member management dialog on initContext's fragment manager, with a null
            // second argument.
            TeleConfManageDialogFragmentV4.showDialog(
                initContext.fragmentManager,
                null
            )
        }

        @JvmStatic
        fun share(
            activity: Context,
            view: View?,
            session: IConfSession?,
            initContext: BaseInflatedView.InitContext
        ) {
            ClickReporter.reportSpmClick("a21hs.b61281006", "share")
            // The forbid check and the host check read initContext.confSession, while the
            // publish-state check below reads the session argument. When sharing is forbidden,
            // only a self that is host continues. For example, forbidden with a null or non-host
            // self shows the toast and stops here.
            val isForbidden: Boolean = ConfSessionUtil.isScreenShareForbidden(initContext.confSession)
            if (isForbidden) {
                val self = initContext.confSession?.getSelf()
                if (self == null || !self.isHost(true)) {
                    ToastProvider.getProvider().showToast(
                        R.string.dt_mozi_share_forbidden_tips
                    )
                    return
                }
            }
            val isAudioShareMode = ConfUtils3.isAudioShareMode(initContext.confSession)
            // Audio share mode always opens the share tab, whatever the publish state.
            if (isAudioShareMode) {
                showShareTab(initContext, activity, view)
                return
            }
            // If self is already publishing the screen, the screen share tab plugin opens instead
            // of the share picker. A null session or self falls through to showShareTab.
            if (session?.getSelf()?.getPublishState() == ConfMember.PublishState.ScreenPublished) {
                openScreenShareTab(initContext)
            } else {
                showShareTab(initContext, activity, view)
            }
        }

        @JvmStatic
        fun more(
            view: View?,
            initContext: BaseInflatedView.InitContext,
            moreOnClickListener: PanelBinder
        ) {
            ClickReporter.reportSpmClick("a21hs.b61281006", "more")
            // A null view still reports the click but binds no panel.
            val nonNullView: View = view ?: return
            val binding = PanelBinder.PanelBinding()
            binding.fragmentManager = initContext.fragmentManager
            // initContext itself serves as the panel's callback.
            binding.callback = initContext
            moreOnClickListener.bindPanel(binding, nonNullView)
        }

        private fun showShareTab(
            initContext: BaseInflatedView.InitContext,
            context: Context,
            view: View?
        ) {
            // Returns quietly when the context is no longer alive, so neither a popup nor a
            // fragment is created on it.
            if (!ActivityUtils.isContextAlive(context)) {
                return
            }
            if (AppConfig.isFoldableDevice()) {
                SharePadPopup(context, view, initContext).show()
            } else {
                // With no fragment manager, nothing is shown on devices that are not foldable.
                initContext.fragmentManager?.let { manager ->
                    MoziVideoConfShareTabContainerFragment().show(manager, shareFragmentTag)
                }
            }
        }

        private fun openScreenShareTab(initContext: BaseInflatedView.InitContext) {
            ClickReporter.reportSpmClick("a21hs.b61281006", "Inmeeting_share_screen_tab")
            val listener = PluginClickListener()
            val binding = PanelBinder.PanelBinding()
            binding.context = initContext.context
            binding.fragment = initContext.fragment
            binding.fragmentManager = initContext.fragmentManager
            binding.session = initContext.confSession
            // The binding must be set before onClick, which is called here with a null view to
            // trigger the plugin from code.
            listener.setPluginContext(binding)
            listener.onClick(null)
        }
    }
}
