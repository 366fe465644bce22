/*
 * Shows the share tab bottom sheet with share-screen, share-document and cancel rows, acting on
 * the conference session taken from the parent's InitContext. onViewCreated binds the rows and
 * hides the document row when configuration says to. onResume keeps the screen row in step with
 * whether the user is already publishing, and onClick runs the chosen action before closing the
 * parent dialog. Screen sharing is handed to a PluginClickListener along with a PanelBinding built
 * from the context. Document sharing attaches the activity to the session's
 * CollaborativeController.
 */
package com.alibaba.android.teleconf.mozi.panel.control

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import taurus.AppResources9
import taurus.ClickReporter
import taurus.CollaborativeController
import taurus.ConferenceFeatureFlags
import taurus.ConfigManager3
import taurus.ConfigReader
import taurus.ConfSettings
import taurus.ConfUtils3
import taurus.PanelBinder.PanelBinding
import taurus.BaseInflatedView.InitContext
import taurus.BaseInflatedView.InitContextProvider
import taurus.PluginClickListener
import taurus.RawConfig
import taurus.RawConfigAware

@RegisterContainer("mozi_video_conf_share_tab_fragment")
open class MoziVideoConfShareTabFragment : DingtalkBaseFragment(), View.OnClickListener, RawConfigAware {

    companion object {
        const val TAG = "ShareTabBottomDialogFragment"
    }

    private var shareScreenView: View? = null
    private var shareDocView: View? = null
    private var shareDocRedDot: View? = null
    private var cancelView: View? = null

    /**
     * Read once when the instance is created. It is null if the config manager or the config for
     * this key is missing, and then showShareDoc returns null.
     */
    override var rawConfig: RawConfig? = ConfigManager3.getInstance()?.getConfig("mozi_video_conf_share_tab_fragment")

    private val shareScreenClickHandler = PluginClickListener()

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "showShareDoc")
    open fun showShareDoc(): Boolean? {
        val config = rawConfig
        return config?.getBoolean("showShareDoc", ConfigReader.of(this))
    }

    override fun getLayoutId(): Int {
        return AppResources9.Layout2.fragment_tele_conf_share_tab_bottom_sheet
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareScreenView = view.findViewById(AppResources9.Id.share_tab_bottom_sheet_share_screen)
        shareDocView = view.findViewById(AppResources9.Id.share_tab_bottom_sheet_share_doc)
        shareDocRedDot = view.findViewById(AppResources9.Id.share_tab_bottom_sheet_share_doc_red_dot)
        // The dot stays hidden once the setting is stored, which happens on the first
        // share-document tap.
        if (!ConfSettings.isHideConfShareDocRedDotTips()) {
            shareDocRedDot?.visibility = View.VISIBLE
        }
        cancelView = view.findViewById(AppResources9.Id.share_tab_bottom_sheet_cancel)
        shareScreenView?.setOnClickListener(this)
        shareDocView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)

        // The row is hidden only when the feature flag is on and the config gives exactly false; a
        // null result keeps it visible.
        if (ConferenceFeatureFlags.isEnableTaurusCode() && showShareDoc() == false) {
            shareDocView?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Outside audio share mode the row keeps whatever visibility the layout gave it. Inside
        // that mode it shows only while the user's own member isn't publishing a screen, and this
        // is rechecked on every resume.
        if (ConfUtils3.isAudioShareMode(shareContext?.confSession)) {
            val member: ConfMember? = shareContext?.confSession?.self
            if (!ConfUtils3.isScreenPublished(member)) {
                shareScreenView?.visibility = View.VISIBLE
            } else {
                shareScreenView?.visibility = View.GONE
            }
        }
    }

    val shareContext: InitContext?
        get() {
            // Re-read on each access, so it is null while detached and follows whatever the parent
            // is at call time. The cast throws if the parent isn't an InitContextProvider.
            return (parentFragment as InitContextProvider?)?.getInitContext()
        }

    private fun shareScreen(context: InitContext?) {
        ClickReporter.reportSpmClick("a21hs.b61281006", "Inmeeting_share_screen_tab")
        // Each field is null when the context is null. The handler's binding is replaced on every
        // call before it runs with a null view.
        val binding = PanelBinding().apply {
            this.context = context?.context
            fragment = context?.fragment
            fragmentManager = context?.fragmentManager
            session = context?.confSession
        }
        shareScreenClickHandler.setPluginContext(binding)
        shareScreenClickHandler.onClick(null)
    }

    override fun onClick(v: View?) {
        if (v == shareScreenView) {
            shareScreen(shareContext)
            dismissParentDialog()
        } else if (v == shareDocView) {
            ClickReporter.reportSpmClick("a21hs.b61281006", "Inmeeting_share_doc_tab")
            val shareContext = this.shareContext
            // Skipped when forSession returns null for the session.
            CollaborativeController.forSession(shareContext?.confSession)?.attachActivity(activity)
            // The check is for not GONE, so an INVISIBLE dot also triggers the persisted hide.
            if (shareDocRedDot?.visibility != View.GONE) {
                shareDocRedDot?.visibility = View.GONE
                ConfSettings.setHideConfShareDocRedDotTips(true)
            }
            dismissParentDialog()
        } else if (v == cancelView) {
            dismissParentDialog()
        }
    }

    private fun dismissParentDialog() {
        val dialogFragment = parentFragment as? DialogFragment
        // Dismisses only a DialogFragment parent that is still added. Allowing state loss lets the
        // dismissal go through even after the host has saved its state.
        dialogFragment?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
    }
}
