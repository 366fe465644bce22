/*
 * Renders the conference privilege page: optional purchase guide, base functions and advanced
 * functions, inside a bottom sheet. onCreate captures the current session, and onViewCreated binds
 * fixed views before fetching license details. Every fetch outcome ends in initViews, which shows
 * an error page with a refresh button when details lack functions. Otherwise initViews builds the
 * setting items through buildSettingItems and inflates them into the items container. onResume and
 * onPause toggle page tracking and forward attach and detach to items that support
 * AttachLifecycle.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.AbstractFixedThemeBottomSheetDialogContainerFragment
import com.alibaba.android.teleconf.mozi.panel.PrivilegeGuideView
import com.alibaba.android.teleconf.mozi.setting.item.SecondarySettingItemViewStyle
import taurus.ActivityUtils
import taurus.AppResources4.LayoutIds
import taurus.AppResources4.StringIds
import taurus.AppResources4.ViewIds
import taurus.AttachLifecycle
import taurus.BaseInflatedView
import taurus.BottomSheetUtils
import taurus.BottomSheetUtils.addViewIfNotNull
import taurus.Callback3
import taurus.CallResult
import taurus.ConfBizUtils
import taurus.ConfEngine
import taurus.ConferenceFeatureFlags
import taurus.ConfUtils3
import taurus.ItemEventListener
import taurus.LicenseDetailHelper
import taurus.Logger6
import taurus.PageInfo
import taurus.PageTrackProxy
import taurus.PrivilegeDetails
import taurus.PrivilegeItem
import taurus.PrivilegeSettingItemView
import taurus.SettingItemRegistry
import taurus.ToggleSectionItemView

/**
 * Implements PageInfo so PageTrackProxy can read the page name and tracking id from this fragment.
 */
open class ConfSettingsPrivilegeFragment : AbstractMoziVideoConfRunningSettingFragment(), PageInfo {
    /**
     * Delegates to the open getFragmentActivity so subclasses can override which activity is
     * reported.
     */
    override fun getActivity2(): Activity? = getFragmentActivity()

    /**
     * Assigned in bindViews, which onViewCreated calls before any fetch, so initViews always sees
     * them set.
     */
    private lateinit var rootContainer: LinearLayout
    private lateinit var itemsContainer: LinearLayout
    /**
     * Stays null until the first load with functions, so forEachSettingItem does nothing before
     * then.
     */
    private var settingItems: SettingItemRegistry? = null
    private var session: IConfSession? = null
    private val pageTracker = PageTrackProxy(this)

    /**
     * The error page is inflated once and kept; a later load that has functions detaches it from
     * rootContainer.
     */
    private var invalidPageView: View? = null

    private fun forEachSettingItem(action: (BaseInflatedView) -> Unit) {
        settingItems?.items?.forEach(action)
    }

    override fun getLayoutId() = LayoutIds.teleconf_fragment_mozi_video_conf_running_more_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This session feeds license fetches and the host check; InitContext reads currentSession
        // again separately.
        session = ConfEngine.getInstance().currentSession
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews()

        // Null and failed results both become an empty PrivilegeDetails, so initViews always runs
        // and hasFunctions decides whether the error page appears.
        LicenseDetailHelper.fetchLicenseDetail(session, object : Callback3<PrivilegeDetails> {
            override fun onSuccess3(details: PrivilegeDetails?) {
                initViews(details ?: PrivilegeDetails())
            }

            override fun onFailure(error: CallResult) {
                initViews(PrivilegeDetails())
            }
        }, TAG)
    }

    private fun bindViews() {
        val root = view as? ViewGroup ?: return
        rootContainer = root.findViewById(ViewIds.ll_root_container)

        root.findViewById<TextView>(ViewIds.tv_title).text = getString(StringIds.dt_conf_privilege_description)

        // The scroll view goes to the parent via setContainerView only when the parent is an
        // AbstractFixedThemeBottomSheetDialogContainerFragment.
        val scrollView = root.findViewById<ScrollView>(ViewIds.scroll_view)

        (parentFragment as? AbstractFixedThemeBottomSheetDialogContainerFragment)?.setContainerView(scrollView)
        val backBtn = root.findViewById<View>(ViewIds.conf_back_btn)
        // Back goes through notifyParent, so it acts only when the parent implements ConfCallback.
        backBtn?.setOnClickListener {
            notifyParent()
        }

        itemsContainer = root.findViewById(ViewIds.ll_container)
    }

    private fun initViews(details: PrivilegeDetails) {
        // Returns when the fragment has no view, for example when a fetch answers after the view
        // was destroyed.
        val view = view as? ViewGroup ?: return
        val context = view.context

        if (!details.hasFunctions()) {
            // loading error
            Logger6.info(TAG, "initViews data is empty")

            // Built and added only on the first empty result; later empty results leave the
            // existing page in place.
            if (invalidPageView == null) {
                invalidPageView = LayoutInflater.from(context)
                    .inflate(LayoutIds.tele_ui_page_invalid, null, false)
                invalidPageView!!.apply {
                    findViewById<TextView>(ViewIds.invalid_title).also {
                        it.text = getString(StringIds.dt_conf_privilege_error_title)
                    }
                    findViewById<TextView>(ViewIds.invalid_msg).also {
                        it.text = getString(StringIds.dt_conf_privilege_error_message)
                    }
                    findViewById<TextView>(ViewIds.invalid_action).also {
                        it.text = getString(StringIds.dt_conf_mozi_refresh)
                        it.setOnClickListener {
                            // retry loading; only a successful result is rendered
                            LicenseDetailHelper.fetchLicenseDetail(session, object : Callback3<PrivilegeDetails> {
                                override fun onSuccess3(details: PrivilegeDetails?) {
                                    // A non-null retry result re-enters initViews, which removes
                                    // the error page if the result has functions.
                                    details?.also { initViews(it) }
                                }

                                override fun onFailure(error: CallResult) {}
                            }, TAG)
                        }
                    }
                }
                rootContainer.addView(invalidPageView)
            }

            return
        }

        // Reached when an earlier load showed the error page; the parent check skips removal when
        // the page is already detached.
        invalidPageView?.also { invalidView ->
            // refresh success
            Logger6.info(TAG, "recover from refresh")
            if (invalidView.parent != null) {
                rootContainer.removeView(invalidView)
            }
        }


        if (isResumed) forEachSettingItem { (it as? AttachLifecycle)?.onDetach() }
        itemsContainer.removeAllViews()
        // Must run before the item loop below, which inflates whatever settingItems holds.
        buildSettingItems(details)

        // Every item receives the same context, owning fragment, root view, fragment manager and
        // session when inflated.
        val initContext = BaseInflatedView.InitContext(
            context, this@ConfSettingsPrivilegeFragment, view, activity?.supportFragmentManager,
            ConfEngine.getInstance().currentSession
        )
        // One style instance is shared by all items that implement ItemEventListener.
        val wrapper = SecondarySettingItemViewStyle(context)
        val px16 = ActivityUtils.dp2px(context, 16f)
        details.privilegeGuide?.also { guide ->
            val optPurchaseGuide = ConferenceFeatureFlags.isOptPurchaseGuide()
            val privilegeGuideMessage = if (optPurchaseGuide) {
                guide.privilegeUpgradeMessage
            } else {
                guide.message
            }
            // No guide view is added when the chosen message is null or empty.
            if (privilegeGuideMessage.isNullOrEmpty().not()) {
                PrivilegeGuideView(context).also { callout ->
                    if (optPurchaseGuide) {
                        callout.setTexts(privilegeGuideMessage, guide.buttonName)
                    } else {
                        callout.setGuide(guide)
                    }
                    // Only the host gets the purchase action bound; other participants see the
                    // guide without it.
                    if (ConfUtils3.isHostOfSession(session, true)) {
                        callout.bindAction(details.privilegeAction, "video_ding_meeting_information")
                    }

                    // Full width (-1) and wrap-content height (-2), with 16dp margins on left, top
                    // and right and none at the bottom.
                    val lp = LinearLayout.LayoutParams(-1, -2)
                    val margin = ActivityUtils.dp2px(context, 16f)
                    lp.setMargins(margin, margin, margin, 0)
                    itemsContainer.addViewIfNotNull(callout, lp)

                    // Runs every time the guide is added, including after a successful refresh.
                    ConfBizUtils.showPrivilegePurchasePage()
                }
            }
        }

        // Items are inflated in registry order, so each section header appears above its own
        // functions.
        forEachSettingItem { it ->
            it.inflate(initContext)
            if (it is ItemEventListener) {
                it.onItemEvent(wrapper)
            }

            // extra horizontal padding for each item
            itemsContainer.addViewIfNotNull(it.getItemView()?.apply {
                // 16dp is added on top of the existing padding; an item with 8px left padding ends
                // up with 8 + px16.
                setPadding(paddingLeft + px16, paddingTop, px16 + paddingRight, paddingBottom)
            })
        }

        if (isResumed) forEachSettingItem { (it as? AttachLifecycle)?.onAttach() }
    }

    /**
     * A section gets its header only when at least one of its items has a title. For example, two
     * titled base items and a null advanced list give a header plus two items.
     */
    private fun buildSettingItems(details: PrivilegeDetails) {
        val items = arrayListOf<BaseInflatedView>()

        details.baseFunctions?.also { functions ->
            val list = functions.toSettingItems()
            if (list.isNotEmpty()) {
                items += ToggleSectionItemView(StringIds.dt_conf_privilege_base_function, null)
                items += list
            }
        }
        details.advancedFunctions?.also { functions ->
            val list = functions.toSettingItems()
            if (list.isNotEmpty()) {
                items += ToggleSectionItemView(StringIds.dt_conf_privilege_advanced_function, null)
                items += list
            }
        }

        // Replaces any previous registry, so a refresh renders only the new items.
        settingItems = SettingItemRegistry(items)
    }

    /**
     * Items with a null title are dropped; the description may be null.
     */
    private fun List<PrivilegeItem>.toSettingItems(): List<BaseInflatedView> {
        return mapNotNull {
            val title = it.title ?: return@mapNotNull null
            PrivilegeSettingItemView(title, it.description)
        }
    }

    override fun onResume() {
        super.onResume()
        // Page tracking and item attach follow resume, and are undone in onPause.
        pageTracker.show()

        forEachSettingItem {
            (it as? AttachLifecycle)?.also { it.onAttach() }
        }
    }

    override fun onPause() {
        super.onPause()
        pageTracker.hide()

        forEachSettingItem {
            (it as? AttachLifecycle)?.also { it.onDetach() }
        }
    }

    /**
     * Open so subclasses can supply the activity used by getActivity2.
     */
    open fun getFragmentActivity(): FragmentActivity? = activity

    override fun getPageName() = "Page_Privilege_Purchase"

    override fun getPageSpmCnt() = "a21hs.b72280998"
    /**
     * Returning null sends no extra page arguments.
     */
    override fun getPageArgs(): Map<String, String>? = null

    companion object {
        private const val TAG = "ConfSettingsPrivilegeFragment"

        fun createInstance() = ConfSettingsPrivilegeFragment()
    }
}
