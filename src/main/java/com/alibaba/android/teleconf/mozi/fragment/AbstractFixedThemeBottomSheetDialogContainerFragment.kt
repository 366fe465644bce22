/*
 * Hosts the content Fragment returned by getActivity2() inside a transparent BottomSheet dialog,
 * sizes the sheet by a height mode, and keeps the sheet expanded while the content can still
 * scroll up. onCreateView inflates the root layout and posts setupBottomSheet, which finds the
 * sheet container and its BottomSheetBehavior, installs drag and hide handling, and sets the peek
 * height. onActivityCreated then swaps the content fragment into the container. When half-fold
 * support is on for the current session, the fragment listens for fold status between onStart and
 * onStop and caps the root height while half folded.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.alibaba.android.dingtalkui.dark.ThemeHelper
import com.alibaba.android.teleconf.widget.MaxHeightLinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import taurus.ActivityUtils
import taurus.AppResources9
import taurus.BottomSheetUtils
import taurus.ConfCallback
import taurus.ConfEngine
import taurus.FoldStatusManager
import taurus.FoldStatusManager.FoldStatusListener
import taurus.GrayUtils
import taurus.RomUtils2
import taurus.TeleConfHelper
import taurus.TeleThemeProvider

/**
 * 使用方式: 需要实现getActivity2()方法，将内容Fragment放入容器中。
 */
abstract class AbstractFixedThemeBottomSheetDialogContainerFragment(private val onlyDarkMode: Boolean) :
    BottomSheetDialogFragmentCompat(), ConfCallback, FoldStatusListener {

    /**
     * The scrollable content view registered by setContainerView; its scroll position decides
     * whether a drag may collapse the sheet.
     */
    private var containerView: View? = null
    private var rootView: View? = null
    /**
     * Read on each onCreateView from the half-fold gray switch for the current session; it gates
     * both listener registration and fold handling.
     */
    private var themeListenerEnabled = false
    private var containerLayout: ViewGroup? = null

    /**
     * Returns one of MODE_DEFAULT, MODE_COMPACT or MODE_FULL, which updateContainerHeight and
     * setupBottomSheet read.
     */
    open fun getHeightMode(): Int {
        return MODE_COMPACT
    }

    abstract fun getActivity2(): Fragment?

    /**
     * Whether MODE_FULL also stretches the content container to the sheet's full height; true by
     * default. A full-mode sheet that answers false keeps its container at the content's height.
     */
    open fun isFullHeight(): Boolean {
        return true
    }

    /** Whether a touch outside the sheet closes it; true, the bottom-sheet dialog's own default. */
    open fun isDismissOnTouchOutside(): Boolean {
        return true
    }

    /** Whether the user may drag the sheet (its BottomSheetBehavior's draggable flag); true by default. */
    open fun isDraggable(): Boolean {
        return true
    }

    /** The DialogFragment style (STYLE_NORMAL, STYLE_NO_TITLE ...) the sheet is created with. */
    open fun getDialogStyle(): Int {
        return DialogFragment.STYLE_NORMAL
    }

    open fun getBackgroundResource(): Int {
        // The dark top-corner drawable is chosen whenever onlyDarkMode is set or dark mode is
        // active, and the white one otherwise; TeleThemeProvider then picks between that choice
        // and the first drawable.
        return TeleThemeProvider.pickLightModeValue(
            context,
            AppResources9.drawable.tele_ui_bg_shape_controller_top_corner,
            if (onlyDarkMode || ThemeHelper.isDarkMode())
                AppResources9.drawable.bg_running_controller_top_corner_drawable_v2
            else
                AppResources9.drawable.teleconf_bg_bottom_sheet_top_corner_white
        )
    }


    fun setContainerView(containerView: View?) {
        this.containerView = containerView
        containerView?.setOnTouchListener { view, event ->
            // 内容可向上滚动时禁止父容器拦截触摸事件，否则允许拦截
            if (event.action == MotionEvent.ACTION_MOVE) {
                // canScrollVertically(-1) is true while the content is not at its top, and only
                // then is interception disallowed, so an upward-scrollable list scrolls instead of
                // dragging the sheet.
                if (!view.canScrollVertically(-1)) {
                    (view as? ViewParent)?.requestDisallowInterceptTouchEvent(false)
                } else {
                    (view as? ViewParent)?.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Returning false leaves the event to the view's normal touch handling.
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subclass's style with the theme already in use.
        setStyle(getDialogStyle(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        themeListenerEnabled = GrayUtils.isHalfFoldEnabled(ConfEngine.getInstance().currentSession)

        // rootView 作为 BottomSheetBehavior 的容器，大小统一为match parent
        rootView = inflater.inflate(AppResources9.layout.teleconf_fragment_bottom_sheet_container, container, false)
        val defaultAnchor: View? = rootView?.findViewById(AppResources9.id.default_anchor)
        if (defaultAnchor != null) {
            defaultAnchor.visibility = if (!isAnchorVisible()) View.GONE else View.VISIBLE
        }
        containerLayout = rootView?.findViewById(AppResources9.id.container)
        // This must run after containerLayout is looked up, because it edits that view's layout
        // params.
        updateContainerHeight()
        if (rootView?.layoutParams?.run { height = ViewGroup.LayoutParams.MATCH_PARENT } == null) {
            rootView?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        rootView?.setBackgroundResource(getBackgroundResource())
        // Posting defers the setup until after layout, so the dialog's sheet container exists and
        // the view has a measured height; the setup is skipped if the context is no longer valid.
        rootView?.post {
            if (ActivityUtils.isContextValid(context)) {
                setupBottomSheet()
            }
        }
        return rootView
    }

    private fun updateContainerHeight() {
        // Only MODE_FULL stretches the container, unless isFullHeight says no; the default and
        // compact modes both wrap their content.
        if (getHeightMode() == MODE_FULL && isFullHeight()) {
            containerLayout?.layoutParams?.run { height = ViewGroup.LayoutParams.MATCH_PARENT }
        } else {
            containerLayout?.layoutParams?.run { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
        val fragment = getActivity2()
        if (fragment != null) {
            // The dialog takes over the content fragment's arguments before the content fragment
            // is attached.
            arguments = fragment.arguments
            val fragmentManager = childFragmentManager
            fragmentManager.beginTransaction().apply {
                replace(AppResources9.id.container, fragment)
                // commitAllowingStateLoss lets the swap go ahead even after state has been saved.
                commitAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(isDismissOnTouchOutside())
        if (themeListenerEnabled) {
            FoldStatusManager.getInstance(ConfEngine.getInstance().currentSession)?.run {
                addListener(this@AbstractFixedThemeBottomSheetDialogContainerFragment)
                // The current fold state is applied at once, so the height cap is correct before
                // any change event arrives.
                onFoldStatusChanged(isFolded())
            }
        }
    }

    override fun onStop() {
        // Removal uses the same session's manager and pairs with the registration in onStart.
        super.onStop()
        if (themeListenerEnabled) {
            FoldStatusManager.getInstance(ConfEngine.getInstance().currentSession)
                ?.removeListener(this@AbstractFixedThemeBottomSheetDialogContainerFragment)
        }
    }

    /**
     * 是否OPPO手机
     */
    private val isOppoRom: Boolean by lazy { RomUtils2.isOppo() }

    override fun onFoldStatusChanged(halfFolded: Boolean) {
        if (themeListenerEnabled) {
            // OPPO devices are excluded and always take the reset branch. On a display 2400 px
            // high, a half-folded device gets a cap of 2400 / 2 = 1200 px; setMaxHeight(0) resets
            // the cap.
            if (halfFolded && !isOppoRom) {
                // 半折显示，最大高度减半
                (rootView as? MaxHeightLinearLayout)?.run {
                    val size = TeleConfHelper.getDisplaySize(this@AbstractFixedThemeBottomSheetDialogContainerFragment.context)
                    maxHeight = size!!.y / 2
                }
            } else {
                (rootView as? MaxHeightLinearLayout)?.run { maxHeight = 0 }
            }
        }
    }

    // region: BottomSheetBehavior相关

    private fun setupBottomSheet() {
        // 这里找到 BottomSheet 的容器，并设置背景色为透明。
        val container = BottomSheetUtils.findBottomSheet(this, view) ?: return
        container.setBackgroundResource(android.R.color.transparent)
        // 这里获取 BottomSheetBehavior 来动态调整高度、监听滑动
        val behavior = BottomSheetUtils.getBottomSheetBehavior(container)

        val heightMode = getHeightMode()
        behavior?.isDraggable = isDraggable()

        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            // Returning from inside run exits onStateChanged, so a drag that re-expands the sheet
            // skips the hidden check below.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 内容仍可向上滚动时保持展开，不随拖拽收起
                if (newState == BottomSheetBehavior.STATE_DRAGGING
                    && containerView != null
                ) {
                    containerView?.run {
                        if (canScrollVertically(-1)) {
                            BottomSheetUtils.expandBottomSheet(bottomSheet)
                            return
                        }
                    }
                }

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Swiping the sheet to hidden dismisses the whole dialog.
                    onAction()
                }
            }
        })
        // Both FULL and COMPACT use the measured view height for peekHeight, falling back to
        // MATCH_PARENT (-1) when there is no view; the default mode instead resets the view to
        // wrap_content on the next frame.
        when (heightMode) {
            // 全屏高度对应match_parent，peekHeight 同步为视图高度
            MODE_FULL -> behavior?.peekHeight = view?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
            // 展开 BottomSheet，并同步 peekHeight
            MODE_COMPACT -> {
                BottomSheetUtils.expandBottomSheet(container)
                behavior?.peekHeight = view?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
            }
            // 默认高度对应wrap_content
            else -> view?.post { view?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT }
        }
    }

    override fun onAction() {
        // Dismissing with state loss allowed avoids a failure when the sheet hides after state has
        // been saved.
        this.dismissAllowingStateLoss()
    }

    open fun isAnchorVisible(): Boolean {
        return true
    }


    companion object {

        /**
         * These are the height modes returned by getHeightMode; the class only compares them for
         * equality.
         */
        const val MODE_DEFAULT = 0
        const val MODE_COMPACT = 1
        const val MODE_FULL = 2
    }
}
