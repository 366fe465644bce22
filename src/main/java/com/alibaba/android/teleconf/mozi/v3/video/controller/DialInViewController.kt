/*
 * Shows a conference's dial-in phone numbers inside a given view, with one action label that
 * switches the list between collapsed and expanded. The constructor checks whether the session has
 * the dial-in function. If it does not, the view is hidden and nothing else is bound; if it does,
 * the child views are looked up and the state moves from Disabled to Collapsed. Every later change
 * goes through setStatus, which stores the state and calls applyStatus. applyStatus redraws the
 * list and the label, then hides the list container when it has no children.
 */
package com.alibaba.android.teleconf.mozi.v3.video.controller

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.PrivilegeAction
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.ConfBizUtils
import taurus.TeleThemeProvider

class DialInViewController(
    val confSession: IConfSession,
    val dialInView: View,
    val pstnNums: List<String>?
) {

    companion object {
        private const val TAG = "DialInViewController"
    }

    private val context = dialInView.context

    /**
     * Starts as Disabled, so the first applyStatus in bindViews draws the disabled look before the
     * switch to Collapsed. It stays Disabled when the function is absent, because the views are
     * never bound then.
     */
    private var status: Status = Status.Disabled

    /**
     * Set only in bindViews, so any method that touches these views must not run when the dial-in
     * function is absent; they stay uninitialized in that case.
     */
    private lateinit var numbersLayout: LinearLayout
    private lateinit var actionView: TextView

    enum class Status {
        Disabled,
        Collapsed,
        Expanded
    }

    init {
        val av = ConfBizUtils.isFunctionPresent(confSession, ConfBizFunction.DialIn)

        if (av) {
            dialInView.visibility = View.VISIBLE
            bindViews(av)
        } else {
            dialInView.visibility = View.GONE
        }
    }

    private fun bindViews(av: Boolean) {
        numbersLayout =
            dialInView.findViewById(AppResources4.ViewIds.view_dial_in_phone_numbers) as LinearLayout
        actionView = dialInView.findViewById(AppResources4.ViewIds.view_dial_in_action) as TextView
        actionView.setOnClickListener { onActionClick(it) }

        applyStatus(status)
        if (!av) {
            return
        }
        setStatus(Status.Collapsed)
    }

    // Toggles the number list, or asks to enable the feature while it is disabled
    private fun onActionClick(view: View?) {
        when (status) {
            Status.Collapsed -> setStatus(Status.Expanded)
            Status.Expanded -> setStatus(Status.Collapsed)
            else -> openPrivilege()
        }
    }

    private fun setStatus(status: Status) {
        // Returns early on the same state, so repeated calls don't rebuild the number views.
        if (status == this.status) {
            return
        }

        this.status = status

        applyStatus(status)
    }

    private fun createNumberView(
        context: Context,
        phoneNumber: String
    ): TextView {
        val view = TextView(context)
        view.text = phoneNumber
        view.setTextColor(
            TeleThemeProvider.getThemeColor(
                context,
                AppResources4.TeleAttrs.tele_ui_attr_common_level1_base,
                AppResources4.ColorIds.tele_ui_common_level1_base_dark
            )
        )
        return view
    }

    private fun applyStatus(status: Status) {
        if (status == Status.Collapsed) {
            showCollapsed()
        } else if (status == Status.Expanded) {
            showExpanded()
        } else {
            showDisabled()
        }
        // Runs after every state so the container follows its children: Disabled leaves it empty
        // and hidden, and so does Collapsed with no numbers.
        updateNumbersVisibility()
    }

    private fun showExpanded() {
        actionView.setText(AppResources4.StringIds.dt_conf_privilege_dial_in_collapse)

        val pstnNums = this.pstnNums
        // With no numbers the layout keeps whatever children it already has, and only the label
        // changes.
        if (pstnNums.isNullOrEmpty()) {
            return
        }

        numbersLayout.removeAllViews()
        pstnNums.forEach {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only rows after the first get a 6 dp top margin; with three numbers, the second and
            // third each sit 6 dp below the one above.
            if (numbersLayout.childCount > 0) {
                layoutParams.setMargins(0, ActivityUtils.dp2px(context, 6f), 0, 0)
            }
            numbersLayout.addView(createNumberView(context, it), layoutParams)
        }

    }

    private fun showCollapsed() {
        this.status = Status.Collapsed
        numbersLayout.removeAllViews()

        val pstnNums = this.pstnNums
        if (!pstnNums.isNullOrEmpty()) {
            numbersLayout.addView(createNumberView(context, pstnNums[0]))
        }

        // One number, or none, needs no toggle, so the action label is hidden. With three numbers
        // only the first is shown, and the label offers the rest.
        if ((pstnNums?.size ?: 0) <= 1) {
            actionView.visibility = View.GONE
        } else {
            actionView.visibility = View.VISIBLE
            actionView.setText(AppResources4.StringIds.dt_conf_privilege_dial_in_more_number)
        }

    }

    private fun showDisabled() {
        actionView.visibility = View.VISIBLE
        actionView.setText(AppResources4.StringIds.dt_conf_privilege_dial_in_open_now)
        numbersLayout.removeAllViews()
    }

    private fun updateNumbersVisibility() {
        numbersLayout.visibility =
            if (numbersLayout.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun openPrivilege() {
        // If the session yields no privilege action, the click does nothing.
        val paction = ConfBizUtils.getPrivilegeAction(confSession) ?: return
        ConfBizUtils.showPrivilegeAction(context, paction, ConfBizFunction.DialIn.getChannel())
    }
}
