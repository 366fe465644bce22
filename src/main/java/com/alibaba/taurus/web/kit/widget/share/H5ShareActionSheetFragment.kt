/*
 * The action sheet of a web page's share button: copy link, share, open in browser and refresh.
 * A tap hands the action's type (COPY, SHARE, BROWSER or REFRESH) to the listener, which does the
 * work and dismisses the sheet.
 */
package com.alibaba.taurus.web.kit.widget.share

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import taurus.R

class H5ShareActionSheetFragment : DialogFragment() {

    interface OnActionListener {
        fun onAction(type: String)
    }

    private var listener: OnActionListener? = null

    fun setOnActionListener(listener: OnActionListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val labels = LABELS.map { getString(it) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which -> listener?.onAction(ACTIONS[which]) }
            .create()
    }

    companion object {
        private val ACTIONS = arrayOf("COPY", "SHARE", "BROWSER", "REFRESH")
        private val LABELS = intArrayOf(R.string.web_link_copy, R.string.and_share, R.string.web_open_in_browser, R.string.web_refresh)

        fun newInstance(): H5ShareActionSheetFragment {
            return H5ShareActionSheetFragment()
        }
    }
}
