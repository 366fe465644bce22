/*
 * Drives the cloud-recording row in conference settings. inflate2 fills the labels, red dot and
 * optional decorator text, then binds a click handler. That handler either shows a feature-gate
 * alert or takes one of two record paths, chosen by the current record state. The RecordService is
 * resolved in onSessionEvent. The item subscribes to record state in onDismissEvent and
 * unsubscribes in onClickEvent. onStateChanged then warns when a Starting or Stopping
 * transition ends somewhere unexpected, and redraws the labels for the new state.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.record.RecordService
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.setting.SettingItemId
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("dt_tele_conf_cloud_record")
open class CloudRecordSettingItem : HintArrowItem(), RecordService.RecordStateListener, AttachLifecycle {
    /**
     * Kept from inflate2 so the click handler and dialog callback can still reach the conference
     * session, context and hosting fragment; null until inflate2 runs.
     */
    var initContext: BaseInflatedView.InitContext? = null
    /**
     * Assigned in onSessionEvent; while null, every record call here is skipped and the record
     * state reads as null.
     */
    var recordService: RecordService? = null
    private var recordGuard: CloudRecordHelper? = null

    override fun getLayoutId(): Int {
        return LayoutIds.teleconf_layout_mozi_video_conf_privilege_setting
    }

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        this.initContext = initContext
        super.inflate2(initContext)

        titleView.text = StringResUtils.getString(StringIds.XDS_Recording)
        footnoteView.text = StringResUtils.getString(StringIds.dt_conf_start_cloud_record)
        hintView.text = StringResUtils.getString(StringIds.dt_conf_cloud_record_desciption)
        hintView.visibility = View.VISIBLE

        recordGuard = CloudRecordHelper()
        updateRecordVisibility()
        bindClickListener()

        val text = ConfBizUtils.getFunctionDecoratorText(
            initContext.confSession,
            ConfBizFunction.CloudRecord
        )
        if (!text.isNullOrEmpty()) {
            rootView.findViewById<TextView>(ViewIds.decor_text).also {
                it.visibility = View.VISIBLE
                it.text = text
            }
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super<HintArrowItem>.onDismissEvent(event)
        // Paired with the removal in onClickEvent; the button is refreshed at once instead of
        // waiting for the next state change.
        recordService?.addStateListener(this)
        updateRecordButton()
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super<HintArrowItem>.onClickEvent(event)
        recordService?.removeStateListener(this)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        // Re-resolved on every session event; a null session leaves the field null, so
        // updateRecordButton shows the start labels.
        recordService = session?.getComponent(RecordService::class.java)
        updateRecordButton()
    }

    private fun updateRecordVisibility() {
        if (ConfSettings.isHideCloudRecordRedDotTips()) {
            redDotView.visibility = View.GONE
        } else {
            redDotView.visibility = View.VISIBLE
        }
    }

    private fun bindClickListener() {
        rootView.setOnClickListener {
            // A missing session, publish manager or flag all count as disabled through the elvis
            // default. That routes to the alert and skips everything below, including clearing the
            // red dot.
            val featureFlag =
                initContext?.confSession?.publishManager?.isFunctionEnabled("enable_conf_to_cloudrecording") ?: false
            if (!featureFlag) {
                ConfBizUtils.queryAndShowAlert(this.initContext?.confSession, this.initContext?.context, ConfBizFunction.CloudRecord)
                return@setOnClickListener
            }
            // The dot is dismissed only after the gate passes, and the flag is persisted so later
            // inflations hide it too.
            ConfSettings.setHideCloudRecordRedDotTips(true)
            redDotView.visibility = View.GONE
            val state = recordService?.getRecordState()
            // A null service or state is not equal to Recording, so it takes the else branch.
            if (state?.state == RecordService.CloudRecordState.Recording) {
                endCloudRecord()
            } else {
                startCloudRecord()
            }
        }
    }

    private fun startCloudRecord() {
        // A true result from the helper stops here; a missing helper yields false and the action
        // proceeds.
        val flag = recordGuard?.checkRecordPermission(recordService, session) ?: false
        if (flag) {
            return
        }
        ClickReporter.reportClick("openCloudRecord")
        (initContext?.fragment as? SettingItemListener)?.onSettingItemChanged(SettingItemId.CloudRecord)
        stopRecord(recordService)
    }

    private fun endCloudRecord() {
        val flag = recordGuard?.checkRecordPermission(recordService, session) ?: false
        if (flag) {
            return
        }

        ClickReporter.reportClick("endRecord")
        val endDes = recordGuard?.getRecordControlMessage(
            recordService, session
        )
        ConfUtils3.showCloudRecordControlDialog(activity, endDes, object : ResultCallback<Any?> {
            override fun onSuccess(t: Any?) {
                ClickReporter.reportClick("endCloudRecordConfirm")
                (initContext?.fragment as? SettingItemListener)?.onSettingItemChanged(SettingItemId.CloudRecord)
                // Reads the field when the dialog is confirmed, so a service replaced by
                // onSessionEvent in the meantime is the one used.
                startRecord(this@CloudRecordSettingItem.recordService)
            }

            override fun onFailure(error: CallResult?) {
                ClickReporter.reportClick("continueCloudRecordConfirm")
            }
        })
    }

    // The host, or the member who started the recording, may control it.
    private fun canControlRecord(): Boolean {
        // Host status comes from the engine's current session, whereas the uid match below uses
        // this item's own session.
        val curSession = ConfEngine.getInstance().currentSession
        val recordUid = recordService?.getRecordState()?.uid
        val isHost = curSession?.self
            ?.isHost(true) ?: false
        // Example: a non-host whose uid equals the recorder's uid gets true; a non-host gets false
        // while no recorder uid is known.
        return if (isHost) {
            true
        } else if (recordUid == null) {
            false
        } else {
            recordUid == this.session?.self?.uid
        }
    }

    private fun updateRecordButton() {
        val state = recordService?.getRecordState()?.state
        // The end labels and red title appear only while recording and only if this user may
        // control it; a recording someone else controls keeps the start labels.
        if (state == RecordService.CloudRecordState.Recording && canControlRecord()) {
            footnoteView.text = StringResUtils.getString(StringIds.dt_conf_stop_cloud_record)
            titleView.text = StringResUtils.getString(StringIds.XDS_End)
            titleView.setTextColor(StringResolver.getColor(ColorIds.ui_common_red1_color))
        } else {
            footnoteView.text = StringResUtils.getString(StringIds.dt_conf_start_cloud_record)
            titleView.text = StringResUtils.getString(StringIds.XDS_Recording)
            titleView.setTextColor(
                TeleThemeProvider.getThemeColor(
                    titleView.context,
                    TeleAttrs.tele_ui_attr_action_icon_color,
                    ColorIds.white
                )
            )
        }
    }

    private fun stopRecord(recordService: RecordService?) {
        // With the gray feature on, a CloudRecordManager created for the session handles the
        // request; if create returns null, nothing is called.
        if (GrayFeatures.isCloudRecordEnabled(session)) {
            CloudRecordManager.create(session)?.startCloudRecord(null)
        } else {
            recordService?.stopRecord()
        }
    }

    private fun startRecord(recordService: RecordService?) {
        recordService?.abort()
    }

    override fun onStateChanged(oldValue: RecordService.RecordState, newValue: RecordService.RecordState) {
        // Example: Starting→Stopped is a start failure and Stopping→Recording a stop failure;
        // Starting→Recording and Stopping→Stopped show nothing.
        val isStartFailed =
            (oldValue.state == RecordService.CloudRecordState.Starting) && (newValue.state != RecordService.CloudRecordState.Recording)
        val isStopFailed =
            (oldValue.state == RecordService.CloudRecordState.Stopping) && (newValue.state != RecordService.CloudRecordState.Stopped)
        when {
            isStartFailed -> {
                ConfToast.getInstance().setMode(StringIds.conf_txt_timeout_warn_network_error)
            }
            isStopFailed -> {
                ConfToast.getInstance().setMode(StringIds.conf_txt_timeout_warn_network_error)
            }
        }
        updateRecordButton()
    }
}
