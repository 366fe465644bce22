/*
 * Debug panel fragment that stacks a fixed set of setting items inside a scrolling container. The
 * item registry is built once, at construction, from the current conference session. onViewCreated
 * inflates each item, applies the secondary style, widens its side padding and appends its view,
 * and onActivityCreated then pushes the session into every item. onResume and onPause forward
 * attach lifecycle calls so items can start and stop listening. Items are always visited in
 * registry order.
 */
package com.alibaba.android.teleconf.mozi.debug

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.AbstractFixedThemeBottomSheetDialogContainerFragment
import com.alibaba.android.teleconf.mozi.setting.item.SecondarySettingItemViewStyle

import taurus.ActivityUtils
import taurus.AttachLifecycle
import taurus.BaseInflatedView
import taurus.BaseInflatedView.InitContext
import taurus.BottomSheetUtils
import taurus.ConfCallback
import taurus.ConfContext
import taurus.ConfEngine
import taurus.ConfEventAware
import taurus.DebugNpsToolItem
import taurus.DevToolsItem
import taurus.ItemEventListener
import taurus.PerformanceInfoView
import taurus.SettingItemRegistry
import taurus.Software3aItem
import taurus.TeleconfR
import taurus.ToggleSectionItemView

class TeleDebugFragment : DingtalkBaseFragment(), View.OnClickListener {

    private var session: IConfSession? = null
    /**
     * Resolves lazily to the same container the items are added to; it is first read in
     * updateAllItemViews, after the view exists.
     */
    private val settingLayout: View? by lazy { view?.findViewById<View>(TeleconfR.Ids.ll_container) }

    private var settingItems: SettingItemRegistry

    init {
        val array = ArrayList<BaseInflatedView>()
        val session = ConfEngine.getInstance().currentSession
        // DevToolsItem is added only when PerformanceInfoView.shouldShow accepts the session at
        // construction time; later session changes neither add nor remove it.
        if (PerformanceInfoView.shouldShow(session)) {
            array.add(DevToolsItem())
        }
        array.add(Software3aItem())
        array.add(DebugNpsToolItem())
        settingItems = SettingItemRegistry(array)
    }

    override fun getLayoutId(): Int = TeleconfR.Layouts.teleconf_fragment_debug

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        val rootView = root as? ViewGroup ?: return
        val scrollView = rootView.findViewById<ScrollView>(TeleconfR.Ids.scroll_view)
        (parentFragment as? AbstractFixedThemeBottomSheetDialogContainerFragment)?.setContainerView(scrollView)
        rootView.findViewById<View>(TeleconfR.Ids.conf_back_btn)?.setOnClickListener(this)

        val initContext = InitContext(rootView.context,
                this@TeleDebugFragment,
                rootView,
                activity?.supportFragmentManager,
                ConfEngine.getInstance().currentSession)

        val settingItemViewStyle = SecondarySettingItemViewStyle(rootView.context)

        //初始化各个Item
        val padding = ActivityUtils.dp2px(rootView.context, 16f)
        val itemLayout = rootView.findViewById<ViewGroup>(TeleconfR.Ids.ll_container)

        forEachItem { item ->
            item.inflate(initContext)
            if (item is ItemEventListener) {
                item.onItemEvent(settingItemViewStyle)
            }
            val itemView = item.getItemView()
            itemView?.run {
                // Adds the 16dp value to the item's existing left and right padding and keeps its
                // top and bottom padding.
                val left = padding + paddingLeft
                val right = padding + paddingRight
                setPadding(left, paddingTop, right, paddingBottom)
            }
            with(BottomSheetUtils) { itemLayout.addViewIfNotNull(itemView) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        session = ConfEngine.getInstance().currentSession
        // Runs after onViewCreated, so the items are already inflated when they receive the
        // session.
        updateAllItemViews()
    }

    override fun onResume() {
        super.onResume()

        forEachItem { item ->
            (item as? AttachLifecycle)?.onDismissEvent()
        }

    }

    override fun onPause() {
        super.onPause()
        forEachItem { item ->
            (item as? AttachLifecycle)?.onClickEvent()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == TeleconfR.Ids.conf_back_btn) {
            (parentFragment as? ConfCallback)?.onAction()
        }
    }

    private fun updateAllItemViews() {
        // Set when any ToggleSectionItemView is visible after its update; with none visible the
        // container gets 8dp of top padding, and with one it gets none.
        var hasVisibleSection = false
        val confContext = ConfContext()
        confContext.session = session
        forEachItem { item ->
            // update item content
            if (item is ConfEventAware) {
                // Visibility is read after this update, so it reflects the item's state for the
                // current session.
                item.onSessionEvent(confContext)
            }

            if (item is ToggleSectionItemView) {
                if (item.getItemView()?.visibility == View.VISIBLE) {
                    hasVisibleSection = true
                }
            }
        }
        // 没有可见的 section item 时，顶部留出间距
        settingLayout?.setPadding(0, if (hasVisibleSection) 0 else ActivityUtils.dp2px(context, 8f), 0, 0)
    }

    private fun forEachItem(action: (item: BaseInflatedView) -> Unit) {
        for (item in settingItems.items) {
            action(item)
        }
    }
}
