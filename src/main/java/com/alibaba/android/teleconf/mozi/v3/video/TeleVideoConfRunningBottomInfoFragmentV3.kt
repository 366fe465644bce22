/*
 * Shows a two-tab conference panel, with the conference info page first and the network detection
 * page second. `useCompactLayout` picks the form: compact devices get a plain dialog pinned near
 * an anchor height passed in the arguments, other devices get a bottom sheet. `onCreateDialog`
 * builds the dialog, `onCreateView` inflates the pager and styles the sheet after layout, and
 * `onStart` positions the compact window. All three read the same flag, so the dialog type,
 * background and placement always match.
 */
package com.alibaba.android.teleconf.mozi.v3.video

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.ViewCompat

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.widgets.JKViewPager
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.BottomSheetDialogFragmentCompat
import com.google.android.material.bottomsheet.BottomSheetDialog

import taurus.AppResources4
import taurus.BottomSheetUtils
import taurus.ConfEngine
import taurus.DeviceUtils
import taurus.DimenUtils
import taurus.StringResolver
import taurus.TeleThemeProvider
import taurus.ActivityUtils

open class TeleVideoConfRunningBottomInfoFragmentV3 : BottomSheetDialogFragmentCompat() {

    private var session: IConfSession? = null
    private var viewPager: JKViewPager? = null
    /**
     * Read once when the fragment is constructed, so every lifecycle step below sees the same
     * value even if the device state changes later.
     */
    private val useCompactLayout = DeviceUtils.isCompactLayout()

    companion object {
        // Key for an Int argument holding the anchor's vertical position; if it is absent,
        // `getInt` yields 0 and the window sits just below the top.
        const val ANCHOR_VIEW_Y_KEY = "anchorViewY"
        private const val TAG2 = "TeleVideoConfRunningBottomInfoFragmentV3"
    }

    /**
     * Built lazily, once per fragment instance; list order is tab order, and each `createFragment`
     * call returns a new page fragment for the adapter.
     */
    private val panelList: MutableList<MoziFragmentPagerAdapter.PagerPanel> by lazy {
        mutableListOf<MoziFragmentPagerAdapter.PagerPanel>().also {
            it.add(object: MoziFragmentPagerAdapter.PagerPanel {
                override fun getTitle(): String {
                    return StringResolver.getString(AppResources4.StringIds.dt_conf_info_title)
                }

                override fun createFragment(): DingtalkBaseFragment {
                    return TeleVideoConfInfoContentFragment()
                }
            })
            it.add(object: MoziFragmentPagerAdapter.PagerPanel {
                override fun getTitle(): String {
                    return StringResolver.getString(AppResources4.StringIds.dt_conf_network_detection)
                }

                override fun createFragment(): DingtalkBaseFragment {
                    return TeleVideoConfQualityFragment()
                }
            })
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (useCompactLayout) {
            return AppCompatDialog(context)
        }
        // `context!!` throws if the fragment is not attached when the dialog is created.
        return BottomSheetDialog(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        session = ConfEngine.getInstance().getCurrentSession()
        // Inflated without a parent, so the dialog framework attaches it; root layout params from
        // the XML are not applied here.
        val rootView = LayoutInflater.from(context).inflate(AppResources4.LayoutIds.fragment_tele_video_conf_running_bottom_info_pager_v2, null)
        if (useCompactLayout) {
            rootView.setBackgroundResource(AppResources4.DrawableIds.tele_ui_bg_running_controller_corner_drawable)
            rootView.findViewById<View>(AppResources4.ViewIds.view_top_line).visibility = View.GONE
        } else {
            // Deferred until after layout, so that the view has been placed in the sheet container
            // and the dialog exists; the alive check skips styling once the activity is gone.
            rootView.post {
                if (ActivityUtils.isActivityAlive(this.context)) {
                    val dialog = this.dialog!!
                    this.applyDialogBackground(dialog, rootView)
                }
            }
        }
        setupPager(rootView)
        return rootView
    }

    /**
     * Paints `bg_bottom_info` on the sheet container, clears the window background so only that
     * drawable shows, then hands the sheet to `BottomSheetUtils`.
     */
    private fun applyDialogBackground(dialog: Dialog, view: View) {
        (view.getParent() as? View)?.let { it ->
            ViewCompat.setBackground(it, StringResolver.getDrawable(AppResources4.DrawableIds.bg_bottom_info))
        }
        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        BottomSheetUtils.expandBottomSheetFragment(this, view)
    }

    private fun setupPager(rootView: View) {
        // If the pager view is missing, `viewPager` stays null and the strip is given null.
        viewPager = rootView.findViewById<JKViewPager>(AppResources4.ViewIds.bottom_info_pager)?.also {
            it.setAdapter(MoziFragmentPagerAdapter(childFragmentManager, panelList))
        }
        val slidingStrip: PagerSlidingTabStrip? = rootView.findViewById(AppResources4.ViewIds.bottom_info_pager_strip) as? PagerSlidingTabStrip
        slidingStrip?.setViewPager(viewPager)
        slidingStrip?.setTextColor(TeleThemeProvider.getThemeColor(context, AppResources4.TeleAttrs.tele_ui_attr_common_level1_base, AppResources4.ColorIds.white))
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window: Window?
        if (dialog != null && useCompactLayout) {
            val window2 = dialog.window
            window = window2
        } else {
            window = null
        }
        if (window != null) {
            val args = getArguments()
            val anchorY = args?.getInt(ANCHOR_VIEW_Y_KEY) ?: 0
            val lp = window.attributes
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // Adds an 8dp gap below the anchor, floored at 0; e.g. anchorY 100 at density 2 gives
            // 100 + 16 = 116, while anchorY -50 gives -34, which becomes 0.
            lp.y = (anchorY + DimenUtils.dp2px(context, 8f)).coerceAtLeast(0)
            // Fixed width of 375dp, centred horizontally by the gravity above.
            lp.width = DimenUtils.dp2px(context, 375f)
            window.attributes = lp
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }
}
