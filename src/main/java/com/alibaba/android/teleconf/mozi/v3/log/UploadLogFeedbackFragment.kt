/*
 * Lets the user type a note and upload a log pack for the conference IDs passed in the arguments
 * under CONF_IDS_KEY. The upload button is throttled by a process-wide timestamp. It then hands
 * the IDs, the note text and a new reporter to uploadLogPack, dismisses the parent dialog and
 * shows a toast. Cancel only dismisses. The parent fragment is expected to be a DialogFragment,
 * such as the one UploadLogFeedbackDialogFragment creates.
 */
package com.alibaba.android.teleconf.mozi.v3.log

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.doraemon.Doraemon
import taurus.CollectionUtils5
import taurus.ConfToast
import taurus.ConfTrackKeys
import taurus.uploadLogPack
import taurus.LogUploadReporter
import taurus.ResourceIds4

class UploadLogFeedbackFragment : DingtalkBaseFragment() {

    companion object {
        private const val TAG = "UploadLogFeedbackFragment"
        const val CONF_IDS_KEY = "confIds"

        /**
         * These fields live in the companion object, so the 60-second throttle spans every
         * instance of this fragment in the process, not just one dialog.
         */
        private const val MIN_UPLOAD_INTERVAL_MS = 60000
        private var lastUploadTime = 0L
    }

    private lateinit var titleView: TextView
    private lateinit var msgView: EditText
    private lateinit var uploadButton: View
    private lateinit var cancelButton: View

    override fun getLayoutId(): Int {
        return ResourceIds4.layout.teleconf_fragment_upload_log_feedback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView = view.findViewById(ResourceIds4.id.title)
        msgView = view.findViewById(ResourceIds4.id.edit)
        uploadButton = view.findViewById(ResourceIds4.id.upload)
        cancelButton = view.findViewById(ResourceIds4.id.cancel)

        uploadButton.setOnClickListener(View.OnClickListener { view1 -> uploadLog(view1) })
        cancelButton.setOnClickListener(View.OnClickListener { view1 -> cancelFeedback(view1) })
    }

    private fun uploadLog(view: View?) {
        val now: Long = SystemClock.elapsedRealtime()
        // elapsedRealtime keeps counting through sleep. A tap at 100000 ms after an upload at
        // 70000 ms gives 30000 < 60000, so only the too-frequent toast shows.
        if (now - lastUploadTime < MIN_UPLOAD_INTERVAL_MS) {
            ConfToast.getInstance().setSubtitle(getString(ResourceIds4.string.dt_conf_log_upload_too_frequent))
            return
        }
        // The timestamp is stored before the argument check, so a tap with no IDs still starts a
        // new interval.
        lastUploadTime = now

        val arguments: Bundle? = getArguments()
        val confIdList: ArrayList<String>? = arguments?.getStringArrayList(CONF_IDS_KEY)
        if (confIdList != null) {
            ConfTrackKeys.reportFunctionInvoke("UploadLogFeedbackFragment.LogSystem.upload")
            uploadLogPack(
                Doraemon.getContext(), CollectionUtils5.toList(confIdList),
                msgView.getText().toString(), LogUploadReporter()
            )
        }
        // The cast is nullable, so dismiss is skipped when there is no parent, while a parent that
        // is not a DialogFragment throws ClassCastException.
        val dialogFragment: DialogFragment? = getParentFragment() as DialogFragment?
        dialogFragment?.dismiss()
        ConfToast.getInstance().setSubtitle(getString(ResourceIds4.string.dt_conf_log_upload_success))
    }

    private fun cancelFeedback(view: View?) {
        val dialogFragment: DialogFragment? = getParentFragment() as DialogFragment?
        dialogFragment?.dismiss()
    }
}
