/*
 * Drives the in-meeting subtitle feature through the session's SubtitleApi component. It turns
 * subtitles on, optionally asking the host whether to enable them for everyone, switches the two
 * languages, turns subtitles off, and ties results to the business trial manager. Activation runs
 * doActivateSubtitle, whose action sets the enabled flag first and then chains queryFeature and
 * updateFeature, because both only act while the flag is on. Language changes set the new value
 * locally before the remote call and put the old value back on failure. The (Boolean) -> Boolean
 * callbacks return true to say the caller handled a failure, which suppresses showFailureToast.
 */
package taurus

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.dingtalkui.dialog.DtDialogItemBuilder
import com.alibaba.android.dingtalkui.dialog.DtListDialogFragment
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.commercial.ITrialManager
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlCommonResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.SubtitleServiceResult
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.biz.subtitle.control.TeleConfSubtitleControlFragment
import com.alibaba.android.teleconf.theme.TeleThemeListDialogFragmentBuilder

class SubtitlePresenter(private val session: IConfSession?) :
        BasePresenter3<TrialHintContract.Listener>(), ITrialManager.Listener, TrialHintPresenter {
    /**
     * Looked up once at construction; a null session leaves it null, and every feature method then
     * returns without doing anything.
     */
    private var subtitleService: SubtitleApi? = session?.getComponent(SubtitleApi::class.java)
    /**
     * Computed on first use and then cached; it is false when there is no session or session
     * config, so all trial handling below is skipped.
     */
    private val trialEnabled by lazy {
        val sessionConfig = session?.getSessionConfig()
        sessionConfig != null && sessionConfig.getProperty(SessionConfig.GrayKey.ENABLE_BIZ_FUNCTION_TRIAL_CONTROL)
    }
    /**
     * Also cached on first use; it may be null when the session has no ConfBusinessService, hence
     * the safe calls wherever it is used.
     */
    private val trialManager by lazy {
        session?.getComponent(ConfBusinessService::class.java)?.trialManager
    }

    /**
     * Adds this as a trial listener only when trial control is on; unregisterTrialListener reads
     * the same cached flag, so the add and the remove always match.
     */
    override fun registerTrialListener() {
        super.registerTrialListener()
        if (trialEnabled) {
            val manager = trialManager
            manager?.addListener(this)
        }
    }

    /**
     * Must be paired with registerTrialListener on the same presenter so the manager drops exactly
     * the listener it was given.
     */
    override fun unregisterTrialListener() {
        super.unregisterTrialListener()
        if (trialEnabled) {
            val manager = trialManager
            manager?.removeListener(this)
        }
    }

    /**
     * Starts activation only while subtitles are off; when they are already on, or there is no
     * service, nothing happens. A missing session reports false through the callback.
     */
    override fun verifyFeature(listenerLanguage: String, speakLanguage: String, callback: ((Boolean) -> Unit?)?) {
        subtitleService?.let { subtitle ->
            if (!subtitle.isSubtitleEnabled) {
                session?.apply {
                    Logger.log(TAG, "activeSubtitle")
                    doActivateSubtitle(this, listenerLanguage, speakLanguage, callback)
                } ?: run {
                    Logger.log(TAG, "null confSession")
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * Turns subtitles off. The local flag is cleared before the unsubscribe request for the
     * current speak language. On success, the returned trial message is handed to the trial
     * manager under the Translation key before true is reported.
     */
    override fun queryTrialStatus(callback: ((Boolean) -> Unit?)?) {
        subtitleService?.let { subtitle ->
            if (subtitle.isSubtitleEnabled) {
                Logger.log(TAG, "closeSubtitle")
                subtitle.setSubtitleEnabled(false)
                subtitle.unsubscribeSubtitle(subtitleService?.speakLanguage, object : ResultCallback<SubtitleServiceResult> {
                    override fun onSuccess(obj: SubtitleServiceResult?) {
                        trialManager?.endTrial(translationFunction().getKey(), obj?.trialFunctionMessageModel)
                        callback?.invoke(true)
                    }

                    override fun onFailure(error: CallResult?) {
                        callback?.invoke(false)
                    }
                })
            }
        }
    }

    /**
     * Changes the language held in targetLanguage and sends changeSpeakLanguage, acting only while
     * subtitles are on. On success the value is stored as the preferred speak language.
     */
    override fun queryFeature(targetLanguage: String, callback: ((Boolean) -> Boolean)?) {
        subtitleService?.let { subtitle ->
            if (subtitle.isSubtitleEnabled) {
                val oldListenLanguage = subtitle.targetLanguage
                subtitle.setTargetLanguage(targetLanguage)
                Logger.log(TAG, "changeSpeakLanguage: $targetLanguage")
                subtitleService?.changeSpeakLanguage(targetLanguage, object : ResultCallback<MoziControlCommonResultModel> {
                    override fun onSuccess(obj: MoziControlCommonResultModel?) {
                        SubtitleHelper.setPreferredSpeakLanguage(targetLanguage)
                        callback?.invoke(true)
                    }

                    // Restores the previous targetLanguage, then shows the failure toast unless
                    // the callback returns true to say it handled the error.
                    override fun onFailure(error: CallResult?) {
                        subtitle.setTargetLanguage(oldListenLanguage)
                        if (callback?.invoke(false) != true) {
                            showFailureToast(error)
                        }
                    }
                })
            }
        }
    }

    /**
     * Stores the new language in speakLanguage and subscribes to subtitles in it, acting only
     * while subtitles are on. On success it is saved as the preferred subtitle language.
     */
    override fun updateFeature(targetLanguage: String, callback: ((Boolean) -> Boolean)?) {
        subtitleService?.let { subtitle ->
            if (subtitle.isSubtitleEnabled) {
                val oldSpeakLanguage = subtitle.speakLanguage
                subtitle.setSpeakLanguage(targetLanguage)
                Logger.log(TAG, "changeListenLanguage: $targetLanguage")
                subtitle.subscribeSubtitle(targetLanguage, object : ResultCallback<SubtitleServiceResult> {
                    override fun onSuccess(obj: SubtitleServiceResult?) {
                        SubtitleHelper.setPreferredSubtitleLanguage(targetLanguage)
                        val trialFunctionMessageModel = obj?.trialFunctionMessageModel
                        val expireTime = trialFunctionMessageModel?.trialLeft
                        // A trial starts only when trial control is on, the Translation function
                        // is suspended for this session, and the result carries both a trial model
                        // and trialLeft; for example, trialLeft 90 becomes 90000.
                        if (trialEnabled && ConfBizUtils.isFunctionSuspended(session, translationFunction())) {
                            if (trialFunctionMessageModel != null && expireTime != null) {
                                // trialLeft is in seconds, the trial manager expects milliseconds
                                trialManager?.startTrial(
                                    translationFunction().getKey(), expireTime * 1000, trialFunctionMessageModel, TrialManagerListener()
                                )
                            }
                        }
                        // Reported true whether or not a trial was started.
                        callback?.invoke(true)
                    }

                    override fun onFailure(error: CallResult?) {
                        subtitle.setSpeakLanguage(oldSpeakLanguage)
                        // With trial control on, a remote-config dialog built from the error
                        // message is tried first. The toast appears only when that dialog was not
                        // dispatched and the callback did not handle the failure; the callback is
                        // invoked in both cases.
                        if (trialEnabled) {
                            val success = RemoteConfigDialogHelper.show(
                                TeleConfTools.getForegroundActivity(), ConfButtonListData(error?.message.orEmpty())
                            )
                            val handled = callback?.invoke(false) == true
                            if (!success && !handled) {
                                showFailureToast(error)
                            }
                        } else {
                            if (callback?.invoke(false) != true) {
                                showFailureToast(error)
                            }
                        }
                    }
                })
            }
        }
    }

    override fun detachView() {
        onDetach()
    }

    /**
     * Shows the subtitle control panel if the view is still alive; the activity is cast to
     * FragmentActivity, so it must be one.
     */
    override fun release() {
        if (mView.isViewAlive()) {
            TeleConfSubtitleControlFragment.showSubtitleControl((mView.getHostActivity() as FragmentActivity).supportFragmentManager)
        }
    }

    /**
     * Wraps the activation steps in doActiveSubtitleAction, then decides whether to prompt the
     * host to choose between enabling subtitles for all participants or only for this user.
     */
    private fun doActivateSubtitle(
        confSession: IConfSession, listenLanguage: String, speakLanguage: String, callback: ((Boolean) -> Unit?)?
    ) {
        // The flag is set before the language calls because queryFeature and updateFeature ignore
        // requests while subtitles are off. When allMembers is true, a subtitle notice is also
        // pushed to everyone. The loading dialog is closed only in updateFeature's callback, which
        // turns subtitles back off on failure and passes the result on to callback.
        val doActiveSubtitleAction = { allMembers: Boolean ->
            Logger.log(TAG, "doActiveSubtitleAction: $allMembers")
            mView.showLoadingDialog()
            subtitleService?.setSubtitleEnabled(true)
            if (allMembers) {
                subtitleService?.pushSubtitleNotify(null)
            }
            if (subtitleService?.targetLanguage != speakLanguage) {
                queryFeature(speakLanguage) {
                    // A failed speak-language change only shows this toast; activation still
                    // continues with the listen language.
                    if (!it) {
                        ToastProvider.getProvider().show(getString(AppResources9.string.dt_conf_switch_device_layout_failed))
                    }
                    updateFeature(listenLanguage) { success ->
                        mView.dismissLoadingDialog()
                        if (!success) {
                            subtitleService?.setSubtitleEnabled(false)
                        }
                        callback?.invoke(success)
                        // false leaves the failure toast to the language change callbacks
                        false
                    }
                    // Returning true tells queryFeature the failure was handled, so
                    // showFailureToast is not called on top of the toast above.
                    true
                }
            } else {
                updateFeature(listenLanguage) { success ->
                    mView.dismissLoadingDialog()
                    if (!success) {
                        subtitleService?.setSubtitleEnabled(false)
                    }
                    callback?.invoke(success)
                    false
                }
            }
            Unit
        }

        // Only a host with a valid activity is asked whether to enable subtitles for everyone
        val self = confSession.self
        // && binds before ||, so this reads as (self present and not host) or (activity invalid);
        // a null self with a valid activity still reaches the prompt below.
        if (self != null && !self.isHost(true) || !ActivityUtils.isActivityValid(mView.getHostActivity())) {
            doActiveSubtitleAction(false)
            return
        }

        // When this feature flag is on, the prompt is skipped and subtitles are enabled for this
        // user only.
        if (ConferenceFeatureFlags.isOptSubtitleOpenFeature()) {
            doActiveSubtitleAction(false)
        } else {

            // Item ids, not list positions, decide the choice, so the click handler maps the
            // clicked position back through buttonList.
            val buttonList = mutableListOf<DtDialogItemBuilder>()
            buttonList.add(
                DtDialogItemBuilder(mView.getHostActivity()).setItemStyle(CommonDialogItemStyle())
                    .setItemId(ONLY_MINE_ID).setText(AppResources9.string.df_conf_subtitle_only_mine)
            )
            buttonList.add(
                DtDialogItemBuilder(mView.getHostActivity()).setItemStyle(CommonDialogItemStyle())
                    .setItemId(ALL_PARTICIPANTS_ID).setText(AppResources9.string.df_conf_subtitle_all_participant)
            )
            buttonList.add(
                DtDialogItemBuilder(mView.getHostActivity()).setItemStyle(CommonDialogItemStyle())
                    .setItemId(CANCEL_ID).setText(AppResources9.string.dt_common_cancel)
            )
            val dialogBuilder = if (TeleThemeProvider.isEnabled()) {
                TeleThemeListDialogFragmentBuilder(
                    mView.getHostActivity()!!, (mView.getHostActivity() as FragmentActivity).supportFragmentManager
                )
            } else {
                DtListDialogFragment.Builder(mView.getHostActivity(), (mView.getHostActivity() as FragmentActivity).supportFragmentManager)
            }
            // setCancelable(false) means the dialog can only be left through one of the three
            // items; choosing Cancel reports false to the caller.
            dialogBuilder.setTitle(AppResources9.string.dt_conf_room_tip).setMessage(AppResources9.string.df_conf_subtitle_enable_tip_message)
                .setItems(buttonList) { dialog, position ->
                    when (buttonList[position].itemId) {
                        ONLY_MINE_ID -> {
                            doActiveSubtitleAction(false)
                        }

                        ALL_PARTICIPANTS_ID -> {
                            doActiveSubtitleAction(true)
                        }

                        CANCEL_ID -> {
                            callback?.invoke(false)
                            dialog.dismiss()
                        }
                    }

                }.setCancelable(false).show()
        }
    }

    /**
     * Prefers the error's extra text; a null error or an empty extra falls back to the generic
     * action-failed string.
     */
    private fun showFailureToast(error: CallResult?) {
        if (error != null && !StringUtils.isEmpty(error.getExtra())) {
            ToastProvider.getProvider().show(error.getExtra())
        } else {
            ToastProvider.getProvider().show(getString(AppResources9.string.conf_txt_video_action_fail_toast))
        }
    }

    /**
     * The three item ids only need to differ from each other so the dialog's when can tell the
     * choices apart.
     */
    companion object {
        private const val ONLY_MINE_ID = 1L
        private const val ALL_PARTICIPANTS_ID = 2L
        private const val CANCEL_ID = 3L
        private const val TAG = "TeleConfSubtitlePresenter"
        private fun translationFunction() = ConfBizFunction.Translation
    }

    /**
     * Reacts only to the Translation function becoming enabled. If its trial state is then End,
     * the speak-language subscription is dropped with no callback and the conference limit is
     * recorded for subtitles.
     */
    override fun onTrialChanged(functionId: String, enable: Boolean) {
        if (functionId != translationFunction().getKey()) {
            return
        }
        if (!enable) {
            return
        }
        val manager = trialManager
        if (manager?.getTrialingState(ConfBizFunction.Translation.getKey()) == ITrialManager.TrialingState.End) {
            subtitleService?.unsubscribeSubtitle(subtitleService?.speakLanguage, null)
            AdUtils.recordConfLimit(session, "subtitle")
        }
    }

    override fun onTrialTick(functionId: String) {

    }
}
