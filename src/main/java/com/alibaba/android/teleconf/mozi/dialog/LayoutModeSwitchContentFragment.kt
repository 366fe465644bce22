/*
 * Shows the meeting layout picker inside a bottom-sheet dialog. Tapping the speaker, four-grid,
 * nine-grid or picture-in-picture button checks the session's member count, writes the chosen
 * LayoutMode into the page-layout setting and moves the highlight via updateLayoutButtons.
 * onViewCreated binds the views and listeners, and onActivityCreated then fetches the setting
 * controller and paints the first highlight. Between onStart and onStop the fragment listens for
 * fold changes and closes the parent dialog when the device folds.
 */
package com.alibaba.android.teleconf.mozi.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.doraemon.Doraemon
import taurus.ActivityUtils
import taurus.AppResources
import taurus.ClickReporter
import taurus.ConfEngine
import taurus.DialogThemes
import taurus.FoldStatusManager
import taurus.GrayUtils
import taurus.LayoutModeSetting
import taurus.TeleSettings
import taurus.ToastProvider
import taurus.ViewUtils

internal class LayoutModeSwitchContentFragment : DingtalkBaseFragment(), FoldStatusManager.FoldStatusListener {

    private lateinit var speakerLayout: LinearLayout
    private lateinit var fourGridLayout: LinearLayout
    private lateinit var nineGridLayout: LinearLayout
    /**
     * Nullable, unlike the other views, and always accessed with ?., so a layout without the pip
     * views is tolerated.
     */
    private var pipLayout: LinearLayout? = null
    private lateinit var mSpeakerLayoutButton: TextView
    private lateinit var mFourGridLayoutButton: TextView
    private lateinit var mNineGridLayoutButton: TextView
    private var pipButton: TextView? = null
    /**
     * Null until onActivityCreated; every use goes through ?., so until then the click handlers
     * set nothing.
     */
    private var layoutModeController: LayoutModeSetting? = null
    /**
     * Set once in onActivityCreated; onStart and onStop both read it, so adding and removing the
     * fold listener stay paired.
     */
    private var shouldListen = false

    /**
     * Resolved on first access and kept, whereas getParticipantCount looks the session up again on
     * every call.
     */
    private val confSession: IConfSession? by lazy {
        ConfEngine.getInstance().getCurrentSession()
    }

    /**
     * Evaluated once to pick the layout resource; onViewCreated calls GrayUtils.isRefactorDisplay
     * again to decide pip visibility.
     */
    private val enablePipLayout: Boolean by lazy {
        GrayUtils.isRefactorDisplay(confSession)
    }

    override fun getLayoutId(): Int {
        return if (enablePipLayout) {
            AppResources.Layout2.fragment_layout_mode_switch_v2
        } else {
            AppResources.Layout2.fragment_layout_mode_switch
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        speakerLayout = view.findViewById(AppResources.Id.speaker_layout)
        fourGridLayout = view.findViewById(AppResources.Id.four_grid_layout)
        nineGridLayout = view.findViewById(AppResources.Id.nine_grid_layout)
        pipLayout = view.findViewById(AppResources.Id.pip_layout)

        mSpeakerLayoutButton = view.findViewById(AppResources.Id.speaker_layout_button)
        mFourGridLayoutButton = view.findViewById(AppResources.Id.four_grid_button)
        mNineGridLayoutButton = view.findViewById(AppResources.Id.nine_grid_button)
        pipButton = view.findViewById(AppResources.Id.pip_button)

        // Every handler follows the same order: drop rapid repeats, report the click, return if
        // the mode is already current, check the member count, then store the mode and repaint.
        // Reporting comes before the same-mode check, so tapping the active mode is still
        // reported.
        mSpeakerLayoutButton.setOnClickListener {
            if (ViewUtils.isRapidClick()) {
                return@setOnClickListener
            }
            ClickReporter.reportSpmClick("Meetings_Room", "setSpeakerLayout")
            if (layoutModeController?.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker) {
                return@setOnClickListener
            }
            val participantCount = getParticipantCount()
            // Example: with two members, 2 < 3, so the toast gets the argument "2" and the setting
            // stays unchanged; three members pass.
            if (participantCount < 3) {
                ToastProvider.getProvider().setSubtitle(activity!!.getString(AppResources.string.dt_conf_switch_view_mode_toast, "2"))
                return@setOnClickListener
            }
            layoutModeController?.setValue(LayoutMode.Speaker)
            updateLayoutButtons(LayoutMode.Speaker)
        }
        mFourGridLayoutButton.setOnClickListener {
            if (ViewUtils.isRapidClick()) {
                return@setOnClickListener
            }
            ClickReporter.reportSpmClick("Meetings_Room", "setFourSquareGridLayout")
            if (layoutModeController?.getValue(LayoutMode.FourGrid) == LayoutMode.FourGrid) {
                return@setOnClickListener
            }
            val participantCount = getParticipantCount()
            if (participantCount < 3) {
                ToastProvider.getProvider().setSubtitle(activity!!.getString(AppResources.string.dt_conf_switch_view_mode_toast, "2"))
                return@setOnClickListener
            }
            layoutModeController?.setValue(LayoutMode.FourGrid)
            updateLayoutButtons(LayoutMode.FourGrid)
        }
        mNineGridLayoutButton.setOnClickListener {
            if (ViewUtils.isRapidClick()) {
                return@setOnClickListener
            }
            ClickReporter.reportSpmClick("Meetings_Room", "setNineSquareGridLayout")
            if (layoutModeController?.getValue(LayoutMode.FourGrid) == LayoutMode.NineGrid) {
                return@setOnClickListener
            }
            val participantCount = getParticipantCount()
            // Nine-grid needs at least four members; with three, the toast gets "3" and nothing
            // changes.
            if (participantCount < 4) {
                ToastProvider.getProvider().setSubtitle(activity!!.getString(AppResources.string.dt_conf_switch_view_mode_toast, "3"))
                return@setOnClickListener
            }
            // The mode is applied at once only when this returns true; false, or a null
            // controller, leads to the confirmation dialog.
            if (layoutModeController?.isDynamicGridSupported() == true) {
                layoutModeController?.setValue(LayoutMode.NineGrid)
                updateLayoutButtons(LayoutMode.NineGrid)
            } else {
                // Ask the user before forcing the nine-grid layout on this device
                showNineGridWarning(activity) {
                    layoutModeController?.setValue(LayoutMode.NineGrid)
                    updateLayoutButtons(LayoutMode.NineGrid)
                }
            }
        }
        if (GrayUtils.isRefactorDisplay(confSession)) {
            pipLayout?.visibility = View.VISIBLE
            // Pip has no member-count check, so it can be chosen with any number of members.
            pipButton?.setOnClickListener {
                if (ViewUtils.isRapidClick()) {
                    return@setOnClickListener
                }
                ClickReporter.reportSpmClick("Meetings_Room", "setPipLayout")
                if (layoutModeController?.getValue(LayoutMode.FourGrid) == LayoutMode.Pip) {
                    return@setOnClickListener
                }
                layoutModeController?.setValue(LayoutMode.Pip)
                updateLayoutButtons(LayoutMode.Pip)
            }

        } else {
            pipLayout?.visibility = View.GONE
        }
    }

    private fun getSelectedBackgroundRes(): Int {
        return AppResources.Drawable.bg_shape_blue_stroke_rect_corner
    }

    /**
     * Returns 0 when there is no current session, which fails every member-count threshold in the
     * click handlers.
     */
    private fun getParticipantCount(): Int {
        val session = ConfEngine.getInstance().getCurrentSession() ?: return 0
        return session.getEventDispatcher().getMemberCount()
    }

    /**
     * All four backgrounds are cleared first, so afterwards at most one button is highlighted.
     */
    private fun updateLayoutButtons(mode: LayoutMode?) {
        mSpeakerLayoutButton.setBackgroundDrawable(null)
        mFourGridLayoutButton.setBackgroundDrawable(null)
        mNineGridLayoutButton.setBackgroundDrawable(null)
        pipButton?.setBackgroundDrawable(null)
        // A null or unmatched mode leaves every button plain; in debug running mode it throws
        // NotImplementedError instead.
        when (mode) {
            LayoutMode.Speaker -> mSpeakerLayoutButton.setBackgroundResource(getSelectedBackgroundRes())
            LayoutMode.FourGrid -> mFourGridLayoutButton.setBackgroundResource(getSelectedBackgroundRes())
            LayoutMode.NineGrid -> mNineGridLayoutButton.setBackgroundResource(getSelectedBackgroundRes())
            LayoutMode.Pip -> pipButton?.setBackgroundResource(getSelectedBackgroundRes())

            else -> if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) throw NotImplementedError()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        shouldListen = GrayUtils.isHalfFoldEnabled(confSession)
        // The safe cast leaves the controller null when the setting is not a LayoutModeSetting, so
        // no button can change the mode.
        layoutModeController = TeleSettings.getSetting(confSession, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting
        // Runs after onViewCreated, so the button views are already bound when the stored mode is
        // painted.
        updateLayoutButtons(layoutModeController?.getValue(LayoutMode.FourGrid))
    }

    override fun onStart() {
        super.onStart()
        if (shouldListen) {
            val statusManager = FoldStatusManager.getInstance(confSession)
            statusManager?.let {
                // The current fold state is reported before registering, so a device that is
                // already folded closes the dialog at once.
                onFoldStatusChanged(it.isFolded())
                it.addListener(this)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (shouldListen) {
            val statusManager = FoldStatusManager.getInstance(confSession)
            // Removes the listener added in onStart; both calls look up the manager through the
            // same confSession.
            statusManager?.removeListener(this)
        }
    }

    private fun showNineGridWarning(activity: Activity?, runnable: Runnable) {
        // Nothing is shown when the activity is not alive, so the runnable never runs in that
        // case.
        if (!ActivityUtils.isActivityAlive(activity)) return

        val builder = DialogThemes.createDialogBuilder(activity).apply {
            setMessage(AppResources.string.dt_conf_switch_9grid_device_warn_tips)
                .setPositiveButton(AppResources.string.dt_common_i_know) { _, _ -> dismiss() }
                .setNegativeButton(AppResources.string.dt_conf_switch_9grid_force) { _, _ ->
                    dismiss()
                    // Only the force button runs the runnable, which stores NineGrid and repaints;
                    // the acknowledge button just closes the dialog.
                    runnable.run()
                }
        }
        builder.show()
    }

    // Close the hosting dialog once the device is folded
    override fun onFoldStatusChanged(folded: Boolean) {
        if (folded) {
            // The cast requires the parent fragment to be a DialogFragment. Unfolding does
            // nothing. isAdded skips a detached dialog, and dismissAllowingStateLoss still closes
            // it after state is saved.
            val dialog = parentFragment as DialogFragment
            if (dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
