/*
 * Builds a PushSystemMessageHandler whose dependencies are lambdas bound to one conference
 * session: statistics go to the session's map, and dialogs, popups and toasts target the current
 * activity. Feature flags are read once at construction. The lambdas query session and activity
 * state each time the handler calls them.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity
import com.alibaba.android.teleconf.mozi.dialog.ConfPushNotificationDialog
import com.alibaba.doraemon.Doraemon
import taurus.ConferenceFeatureFlags.isDisableNonHostCountDownDialog
import taurus.ConferenceFeatureFlags.isEnableChainDialogPushHandling
import taurus.ConferenceFeatureFlags.isEnableCountDownAfterJoin
import taurus.GrayFeatures.isPrivilegeInfoUpdateEnabled

/**
 * Wires a PushSystemMessageHandler to the services of the given conference session.
 */
class ConfSessionHost(confSession: IConfSession) : PushSystemMessageHandler(
    { key, value -> confSession.statistics.put(key, value) },
    { key -> confSession.statistics.get(key) },
    isPrivilegeInfoUpdateEnabled(confSession),
    isEnableCountDownAfterJoin(),
    startCountdown@{ countdownSeconds ->
        val countDownManager = TerminateCountDownManager.getInstance(confSession) ?: return@startCountdown
        // Runs only when getInstance returns a manager for this session; on null the lambda
        // returns without starting a countdown.
        countDownManager.startCountDown(countdownSeconds)
    },
    { message -> ConfPushNotificationDialog.showMessage(TeleConfTools.getForegroundActivity(), confSession, message) },
    { message -> PushNotificationPopup.show(TeleConfTools.getForegroundActivity(), confSession, message) },
    { message -> ToastProvider.getProvider().showToast(message) },
    { tag, message -> DDLog.log(tag, message) },
    { condition, message -> RuntimeChecks.requireWithGrayPolicy(condition, message) },
    isEnableChainDialogPushHandling(),
    isPushNotificationTopPopupEnabled@{
        // Also true when no activity is current, since null is not a TeleVideoConfActivity.
        TeleConfTools.getForegroundActivity() !is TeleVideoConfActivity
    },
    hasMultiPresenters@{ confSession.getSignalService().isSharing() },
    isDisableNonHostCountDownDialog(),
    shouldEndMeeting@{ ConfUtils2.isSessionActive(confSession) },
    isHostResumeActiveConf@{
        // With no current activity, resuming uses Doraemon.getContext() instead.
        VideoConfNavigator.getInstance().resumeActiveConf(TeleConfTools.getForegroundActivity() ?: Doraemon.getContext())
    },
    resetChainDialogObjs@{ chainDialogObjs ->
        ConfPushNotificationDialog.showFromMap(
            TeleConfTools.getForegroundActivity(),
            confSession,
            chainDialogObjs,
            0
        )
    }
)
