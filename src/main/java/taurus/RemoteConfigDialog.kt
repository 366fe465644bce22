/*
 * Shows an over-use alert whose text and buttons come from a DataProvider, and turns each button
 * press into navigation, a conference-close request or one of the caller's Runnables. canHandle
 * accepts only the OverUseAlert first text. tryShow uses a multi-action dialog when the feature
 * flag is on, the style is commercial and there are at least three buttons, and a plain alert
 * dialog otherwise; neither can be cancelled, and both send clicks through handleButton.
 */
package taurus

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.mozisdk.utils.DDLog
import taurus.RemoteConfigDialogHelper.ButtonAction
import taurus.RemoteConfigDialogHelper.DataProvider

class RemoteConfigDialog : CommonAlertDialogHandler() {
    /**
     * Read once from the feature flag when the handler is built; it gates the multi-action layout
     * and the passing of attributes to MapRunnable.
     */
    private val multiActionEnabled: Boolean

    init {
        multiActionEnabled = ConferenceFeatureFlags.isEnableConfOverUseAlert()
    }

    override fun canHandle(firstText: String?): Boolean {
        return "OverUseAlert" == firstText
    }

    override fun tryShow(
        context: Context?,
        provider: DataProvider,
        actionConfirm: Runnable?,
        actionCancel: Runnable?,
        actionNeutral: Runnable?,
        actionOverUse: Runnable?
    ): Boolean {
        val buttons = provider.buttons
        val dialog: Dialog?
        dialog = if (multiActionEnabled && COMMERCIAL_TYPE == provider.secondText && (provider.buttons?.size
                ?: 0) >= 3
        ) {
            createMultiActionDialog(context, provider) { builder ->
                builder.setCancelable2(false)
                val actions: List<ActionInfo> = buttons?.let { buttonInfoList ->
                    // Primary buttons first, then hyperlinks, then the rest
                    buttonInfoList.sortedByDescending {
                        // Ranks primary at size and hyperlink at size-1; the sort is stable, so
                        // [plain, hyperlink, primary] has keys 0, 2, 3 and comes out as primary,
                        // hyperlink, plain.
                        if (it.buttonStyle == "primary") buttonInfoList.size else if (it.buttonStyle == "hyperlink") buttonInfoList.size - 1 else 0
                    }.mapIndexed { index, buttonActionInfo ->
                        val actionInfo = ActionInfo()
                        actionInfo.text = buttonActionInfo.buttonText
                        // Only the first action after sorting gets the blue color, stored in code.
                        if (index == 0) {
                            actionInfo.code = StringResolver.getColor(R.color.ui_common_blue1_color)
                        }
                        actionInfo.action = Runnable {
                            handleButton(
                                context,
                                buttonActionInfo,
                                actionConfirm,
                                actionCancel,
                                actionNeutral,
                                actionOverUse
                            )
                        }
                        actionInfo
                    }
                } ?: listOf(ActionInfo().apply {
                    text = StringResolver.getString(R.string.dt_common_i_know)
                    action = actionConfirm
                })
                builder.setActions(actions)
            }
        } else {
            createAlertDialog(context, provider) { alertDialog ->
                alertDialog.setCancelable(false)
                if (buttons.isNullOrEmpty()) {
                    alertDialog.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        StringResolver.getString(R.string.dt_common_i_know),
                        DialogInterface.OnClickListener { _, _ -> actionConfirm?.run() })
                } else {
                    // Each button goes into the slot its whichButton names, so a later button with
                    // the same slot replaces an earlier one.
                    for (buttonActionInfo in buttons) {
                        alertDialog.setButton(
                            buttonActionInfo.whichButton,
                            buttonActionInfo.buttonText
                        ) { _, _ ->
                            handleButton(
                                context,
                                buttonActionInfo,
                                actionConfirm,
                                actionCancel,
                                actionNeutral,
                                actionOverUse
                            )
                        }
                    }
                }
            }
        }
        // Returns true only when a dialog was created and shown.
        if (dialog != null) {
            dialog.show()
            return true
        }
        return false
    }

    private fun handleButton(
        context: Context?,
        button: ButtonAction,
        actionConfirm: Runnable?,
        actionCancel: Runnable?,
        actionNeutral: Runnable?,
        actionOverUse: Runnable?
    ) {
        // The overuse schema hands the press to actionOverUse, with the button's attributes when
        // it is a MapRunnable, and skips the slot dispatch.
        if (button.buttonSchema == "overuse") {
            if (multiActionEnabled && actionOverUse is MapRunnable) {
                actionOverUse.runWithParams(button.attributes)
            } else {
                actionOverUse?.run()
            }
            return
        }
        // Without an unfinishedConferenceId attribute the press acts as cancel; otherwise that
        // conference is closed, and CloseConfCallback runs actionOverUse on success or
        // actionCancel on failure.
        val closeCurrentConf = button.buttonSchema == "closeAndCreate"
        if (closeCurrentConf) {
            val attr = button.attributes
            val unfinishedConferenceId = attr?.get("unfinishedConferenceId")
            if (unfinishedConferenceId.isNullOrEmpty()) {
                actionCancel?.run()
                return
            }
            ConfEngine.getInstance().invokeRequest(
                StringPair2(unfinishedConferenceId).also {
                    it.alias = "user_exceed_conf_concurrence_limit"
                }, CloseConfCallback(actionOverUse, actionCancel)
            )
            return
        }
        if (button.buttonSchema == "continueAddMember") {
            actionConfirm?.run()
            return
        }
        // selectUserAgain runs actionCancel and then still reaches the slot dispatch below, as
        // every other schema does after its navigation attempt.
        if (button.buttonSchema == "selectUserAgain") {
            actionCancel?.run()
        } else {
            val nextSchema = button.buttonSchema
            // Navigation needs an Activity and a non-empty schema; a parse or navigation exception
            // is caught and logged, so the dispatch below still runs.
            if (!nextSchema.isNullOrEmpty() && context is Activity) {
                val res = kotlin.runCatching {
                    MainModuleUtils.navigateFromUrlInternally2(context, Uri.parse(nextSchema), Bundle())
                }
                res.onFailure {
                    DDLog.c("CommonAlertDialogHandler", "navigateToUrlError: " + it.message)
                }
            }
        }

        // A slot outside the three dialog buttons runs nothing.
        when (button.whichButton) {
            DialogInterface.BUTTON_NEUTRAL -> actionNeutral?.run()
            DialogInterface.BUTTON_NEGATIVE -> actionCancel?.run()
            DialogInterface.BUTTON_POSITIVE -> actionConfirm?.run()
        }
    }

    private class CloseConfCallback(
        private val actionOverUse: Runnable?,
        private val actionCancel: Runnable?
    ) : Callback3<Any?> {
        override fun onSuccess3(data: Any?) {
            actionOverUse?.run()
        }

        override fun onFailure(failure: CallResult) {
            DebugLog2.log(
                TAG,
                "closeConf.onFail: failure = [${CallResult.toText(failure)}]"
            )
            actionCancel?.run()
        }
    }

    companion object {
        private const val TAG = "RemoteConfigDialog"
        private const val COMMERCIAL_TYPE = "commercial"
    }
}
