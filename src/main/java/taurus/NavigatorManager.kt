/*
 * Drives a navigation bar and its content area for a FragmentActivity. It observes
 * NavigatorViewModel's navigator data and edit state, turns each data snapshot into fixed and
 * expandable bar items, binds a processor per item for badges and fragments, and swaps the shown
 * fragment through the support FragmentManager. Incoming data is compared with the last applied
 * snapshot in navigatorData. Remote data that differs from default or local data is either forced
 * in or held back while the user is asked, and dataObserver is detached and reattached around that
 * prompt. moveItem checks the edit-mode drag rules, and saveNavigatorItems sends a changed layout
 * to the view model and applies the fetched result.
 */
package taurus

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout
import com.alibaba.taurus.home.navigator.itemview.NavigatorView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import com.alibaba.taurus.home.viewmodel.DataSource
import com.alibaba.taurus.home.viewmodel.FetchDataState
import com.alibaba.taurus.home.viewmodel.NavigatorData
import com.alibaba.taurus.home.viewmodel.NavigatorItemData
import com.alibaba.taurus.home.viewmodel.NavigatorViewModel

import owt.base.R

/**
 * Every observer registered here is bound to the activity's lifecycle, so LiveData stops
 * delivering to this manager once the activity is destroyed.
 */
class NavigatorManager(
    val activity: FragmentActivity,
    val navigator: NavigatorView
) {

    /**
     * Fragment last committed by selectItem. It stays null until the first switch, and
     * applyNavigatorData reads that null as the moment to fire a pending module's onSelected.
     */
    var currentFragment: Fragment? = null
    var viewModel: NavigatorViewModel? = null
    /**
     * Snapshot that was applied to the bar last. onNavigatorCombineDataChange compares incoming
     * data against it, and a null value marks the next application as a first launch.
     */
    var navigatorData: CombineData<NavigatorData, DataSource>? = null
    /**
     * Kept as a single instance so postUpdateNavigator can remove it and the prompt callbacks can
     * attach the same observer again.
     */
    private val dataObserver: Observer<CombineData<NavigatorData, DataSource>> =
        Observer { onNavigatorCombineDataChange(it) }

    companion object {
        const val TAG: String = "NavigatorManager"
        /**
         * Action codes for selectItem: OPEN calls the processor's onShow, CLOSE calls its onHide,
         * and NONE or any other value calls its onSelected.
         */
        const val ACTION_NONE: Int = 0
        const val ACTION_OPEN: Int = 1
        const val ACTION_CLOSE: Int = 2
    }

    init {
        // Scoped to the activity's ViewModelStore, so anything else using the same store gets this
        // same NavigatorViewModel instance.
        viewModel = ViewModelProvider(
            activity.viewModelStore, ViewModelProvider.NewInstanceFactory()
        ).get(
            NavigatorViewModel::class.java
        )
        viewModel?.navigatorData?.observe(activity, dataObserver)
        viewModel?.editableState?.observe(activity, Observer { onEditModeChanged(it) })
        // Both observers are registered before loading for the current user starts.
        viewModel?.refreshNavigator(LoginManager.getInstance().getUserId())
    }

    /**
     * When editing turns off while the bar is still in EDIT mode, the view model's current data is
     * applied again so unsaved drags are dropped, and the bar returns to NORMAL. The editable flag
     * is forwarded for every non-null value.
     */
    private fun onEditModeChanged(editable: Boolean?) {
        if (editable == null) {
            return
        }
        if (!editable && navigator.getMode() == NavigatorMode.EDIT) {
            // navigatorData is replaced before the call, so inside applyNavigatorData the previous
            // snapshot is this same value.
            navigatorData = viewModel?.navigatorData?.value
            navigatorData?.let {
                applyNavigatorData(it, false)
            }
            navigator.setMode(NavigatorMode.NORMAL)
        }
        navigator.setEditable(editable)
    }

    /**
     * Applies one snapshot in four steps: rebuild the bar items, wire badge listeners on each
     * item's processor, pick and open the module to show, then pass processors from the previous
     * snapshot that no longer appear to disposeProcessors.
     */
    private fun applyNavigatorData(
        newNavigatorData: CombineData<NavigatorData, DataSource>, isFirstLaunch: Boolean
    ) {
        val lastNavigatorData = navigatorData
        navigatorData = newNavigatorData
        // The !! holds because navigatorData was set to the non-null argument on the line above.
        val data = navigatorData!!.data
        val items = data.flattenItemData()
        val fixedData = data.fixedData.map { it.toNavigatorItem() }
        val expandData = data.expandData.map { it.toNavigatorItem() }
        // Only the first item flagged defaultSelected counts. With none, defaultModelId is null.
        val defaultModelId = items.firstOrNull { it.defaultSelected }?.id
        navigator.setItems(
            fixedItems = fixedData, expandItems = expandData, defaultModelId = defaultModelId
        )
        // Looks up one processor per flattened item, in item order. The flag is false only on a
        // first launch that has a default item.
        val processors = items.map {
            viewModel?.findProcessor(
                it.toItemModel(), !isFirstLaunch || TextUtils.isEmpty(defaultModelId)
            )
        }
        for (processor in processors) {
            // A null processor returns from applyNavigatorData entirely, so later items get no
            // badge listener and the selection and disposal steps never run.
            processor ?: return
            navigator.updateBadge(processor.getModelCode(), processor.getBadgeCount())
            processor.listener = object : NavigatorProcessor.OnTabSelectedListener {
                override fun onTabSelected(badgeCount: Int) {
                    // Badge counts the processor reports later go straight to the bar under its
                    // modelCode.
                    navigator.updateBadge(processor.getModelCode(), badgeCount)
                }
            }
        }
        // 当前需要跳转的模块
        var pendingModuleId: NavigatorProcessor? = null
        // 当前选中的模块
        var selectedModel: NavigatorProcessor? = null
        // The default item wins only on first launch, and only if its processor yields a fragment.
        // Without a fragment it stays pending, so its onSelected can still fire below.
        if (isFirstLaunch && !TextUtils.isEmpty(defaultModelId)) {
            pendingModuleId = processors.firstOrNull { it?.getModelId() == defaultModelId }
            selectedModel = pendingModuleId
            if (selectedModel?.createFragment() == null) {
                selectedModel = null
            }
        }
        if (selectedModel == null) {
            // Fallback order is the processor whose fragment is the one already shown, then the
            // first processor that yields any fragment, then null. first throws
            // NoSuchElementException when nothing matches, and each catch moves on to the next
            // fallback.
            selectedModel = try {
                processors.first { it?.createFragment() == currentFragment && currentFragment != null }
            } catch (e: NoSuchElementException) {
                try {
                    processors.first { it?.createFragment() != null }
                } catch (e: NoSuchElementException) {
                    null
                }

            }
            if (pendingModuleId == null) {
                // Without a default, the pending module is the first processor in flattened order
                // (the first tab), or null for an empty list.
                pendingModuleId = try {
                    processors.first()
                } catch (e: NoSuchElementException) {
                    null
                }
            }
        }
        // first launch logic
        if (currentFragment == null && selectedModel != pendingModuleId && pendingModuleId != null && fixedData.isNotEmpty()) {
            // Example: processors a, b and c, no default, nothing shown yet, and only b yields a
            // fragment. Then selected is b and pending is a, so a gets onSelected while b is
            // opened below. This needs at least one fixed item.
            pendingModuleId.onSelected(activity)
        }
        selectedModel?.let {
            // first throws if no item id equals the selected modelId. On a first launch with a
            // default, the previously shown fragment is removed instead of hidden.
            val nextSelectItem = items.first { item -> item.id == it.getModelId() }
            selectItem(
                nextSelectItem,
                ACTION_OPEN,
                isHiddenOnSwitch = isFirstLaunch && !TextUtils.isEmpty(defaultModelId)
            )
        }
        // dispose
        lastNavigatorData?.also {
            val lastData = it.data
            // Old items are looked up with the current call's flag. A null old data ends only this
            // disposal block.
            val oldNavigatorItems =
                lastData?.let { item -> item.flattenItemData() } ?: return@also
            val oldNavigatorProcessors = oldNavigatorItems.map { item ->
                viewModel?.findProcessor(
                    item.toItemModel(), !isFirstLaunch || TextUtils.isEmpty(defaultModelId)
                )
            }
            // Disposal goes by membership in the new processor list, so a processor present in
            // both snapshots is kept.
            val disposeProcessors = oldNavigatorProcessors.filterNot { item ->
                item in processors
            }
            viewModel?.disposeProcessors(disposeProcessors)
        }
    }

    /**
     * Runs the processor's action callback first. If the processor then yields a fragment other
     * than the one shown, the current fragment is hidden or removed, the new one is added to
     * R.id.content if the manager lacks it, and it is shown and committed. isHiddenOnSwitch also
     * goes negated into findProcessor.
     */
    fun selectItem(item: NavigatorItemData, action: Int = ACTION_NONE, isHiddenOnSwitch: Boolean = false) {
        val processor = viewModel?.findProcessor(item.toItemModel(),
            !isHiddenOnSwitch)
        when (action) {
            ACTION_OPEN -> processor?.onShow(activity)
            ACTION_CLOSE -> processor?.onHide(activity)
            else -> processor?.onSelected(activity)
        }
        // With no processor or no fragment, the call stops here after the action callback has
        // already run, so the bar and the content area stay unchanged.
        processor ?: return
        val fragment = processor.createFragment()
        fragment ?: return
        // The bar's default id is updated before the same-fragment check, so reselecting the shown
        // item still marks it.
        navigator.setItems(defaultModelId = processor.getModelId())
        val supportFragmentManager = activity.supportFragmentManager
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        val ignoreFragment = fragment
        // Selecting the fragment already shown commits no transaction.
        if (ignoreFragment == currentFragment) {
            return
        }
        // Selecting the work tab, under either id, is logged and counted before the switch.
        if (item.id == "work" || item.id == "tab_work") {
            TaurusLogger4.warn("navigator", "tab_work commit to log")
            TraceLogger2.logCounterDefault("HomeNavigator", "tab_work")
        }
        currentFragment?.also {
            if (isHiddenOnSwitch) {
                // remove takes the old fragment out of the manager, while hide keeps it added so a
                // later show can reuse it.
                ft.remove(it)
            } else {
                ft.hide(it)
            }
        }
        // Adding only when absent prevents adding an already-added fragment again, which
        // FragmentTransaction rejects.
        if (!supportFragmentManager.fragments.contains(fragment)) {
            ft.add(R.id.content, fragment)
        }
        try {
            // A failing commit, such as one after the activity saved its state, is logged and
            // ignored.
            ft.show(fragment).commit()
            // currentFragment is set only when the commit succeeded, so a later switch can show
            // this fragment again.
            currentFragment = fragment
        } catch (e: Exception){
            TaurusLogger4.debug("navigator", "fragment commit 异常:${e.message}")
        }
        viewModel?.updateBadges()
    }

    fun selectItem(item: NavigatorItem, action: Int = ACTION_NONE) {
        // Entry point for taps on the bar. The drawer is collapsed from any other state first. If
        // no item in the applied snapshot has this id, the collapse is the only effect.
        if (navigator.drawerLayout.currentState != NavigatorDrawerLayout.State.COLLAPSE) {
            navigator.drawerLayout.setDrawerState(
                NavigatorDrawerLayout.State.COLLAPSE
            )
        }
        navigatorData?.data?.flattenItemData()?.firstOrNull {
            it.id == item.id
        }?.let {
            selectItem(it, action)
        }
    }

    /**
     * @param item 用户操作的导航
     * @param fromPosition 移动前导航项的位置
     * @param toPosition 移动后导航项的位置
     * @param currentExpandData 移动前的扩展导航
     * @param currentFixedData 移动前的固定导航
     * @param callback 是否同意移动
     */
    fun moveItem(
        item: NavigatorItem,
        fromPosition: NavigatorItemPosition,
        toPosition: NavigatorItemPosition,
        currentExpandData: List<NavigatorItem>,
        currentFixedData: List<NavigatorItem>,
        callback: (Boolean) -> Unit
    ) {
        // Set only when the move changes which item sits at fixed index 0. That item's fragment is
        // checked before the move is accepted.
        var targetNavigatorItem: NavigatorItem? = null
        // 不允许移动到扩展导航的项
        if (!item.enableMoveToExpandNavigation && toPosition.level == NavigatorItemPositionLevel.EXPAND) {
            // The toast joins, with commas, a line for each item in both lists that may not go to
            // the expand area, each title padded with spaces. It then appends the general reason
            // and refuses the move.
            val data = ArrayList(currentExpandData)
            data.addAll(currentFixedData)
            val notFixedNavigatorItems = data.filter { !it.enableMoveToExpandNavigation }
            val stringBuilder = StringBuilder()
            for (i in notFixedNavigatorItems.indices) {
                if (i > 0) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(
                    activity.getString(
                        com.alibaba.taurus.R.string.navigator_not_move_to_expand_item, " " + NavigatorTitleResolver.resolveTitle(
                            notFixedNavigatorItems[i].id,
                            notFixedNavigatorItems[i].name
                        ) + " "
                    )
                )
            }
            stringBuilder.append(
                activity.getString(
                    com.alibaba.taurus.R.string.navigator_cannot_drag_to_expand
                )
            )
            ToastUtil.show(activity, stringBuilder.toString())
            callback.invoke(false)
            return
        }
        // 固定导航至少保留一项
        if (fromPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.level == NavigatorItemPositionLevel.EXPAND) {
            // Example: a fixed list of just [home] dragged to expand has size 1, so the move is
            // refused and 1 is passed as the format argument.
            if (currentFixedData.size <= 1) {
                ToastUtil.show(
                    activity,
                    activity.getString(com.alibaba.taurus.R.string.navigator_bottom_tab_limit, 1)
                )
                callback.invoke(false)
                return
            }
        }
        // 扩展导航移动到固定导航
        if (fromPosition.level == NavigatorItemPositionLevel.EXPAND && toPosition.level == NavigatorItemPositionLevel.FIXED) {
            // Five fixed items is the cap. A move in from expand is refused at size 5 or more
            // before any other check.
            if (currentFixedData.size >= 5) {
                ToastUtil.show(activity, activity.getString(com.alibaba.taurus.R.string.navigator_bottom_tab_fill))
                callback.invoke(false)
                return
            } else {
                // Items barred from the fixed area get the same list-style toast, ending with the
                // default-area reason, and are refused.
                if (!item.enableMoveToDefaultNavigation) {
                    val data = ArrayList(currentExpandData)
                    data.addAll(currentFixedData)
                    val notFixedNavigatorItems = data.filter { !it.enableMoveToDefaultNavigation }
                    val stringBuilder = StringBuilder()
                    for (i in notFixedNavigatorItems.indices) {
                        if (i > 0) {
                            stringBuilder.append(",")
                        }
                        stringBuilder.append(
                            activity.getString(
                                com.alibaba.taurus.R.string.navigator_not_move_to_expand_item, " " + NavigatorTitleResolver.resolveTitle(
                                    notFixedNavigatorItems[i].id,
                                    notFixedNavigatorItems[i].name
                                ) + " "
                            )
                        )
                    }
                    stringBuilder.append(
                        activity.getString(
                            com.alibaba.taurus.R.string.navigator_cannot_drag_to_default
                        )
                    )
                    ToastUtil.show(activity, stringBuilder.toString())
                    callback.invoke(false)
                    return
                }
            }
        }
        // Example: dragging any item to fixed index 0 targets that item. Moving the current
        // index-0 fixed item elsewhere targets the item at index 1, which becomes first. Every
        // other move leaves the target null.
        if (toPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.index == 0) {
            // item to first position
            targetNavigatorItem = item
        } else if (fromPosition.level == NavigatorItemPositionLevel.FIXED && fromPosition.index == 0) {
            // first item to other position
            if (currentFixedData.size > 1) {
                targetNavigatorItem = currentFixedData.get(1)
            }
        } else {
            //如果都不是就直接忽略
        }
        val targetNavigatorItemData = try {
            // The target is matched by id against the applied snapshot to reach its data item.
            val data = navigatorData?.data?.flattenItemData()
            data?.firstOrNull { it.id == targetNavigatorItem?.id }
        } catch (e: NoSuchElementException) {
            null
        }
        // If the future first item's processor yields no fragment, the user confirms through a
        // dialog whose buttons answer the callback. Otherwise the move is accepted at once.
        if (targetNavigatorItemData != null && viewModel?.findProcessor(
                targetNavigatorItemData.toItemModel()
            )?.createFragment() == null
        ) {
            NavigatorDialogs.createConfirmDialog(
                activity, targetNavigatorItemData.name, {
                    callback.invoke(true)
                }, { callback.invoke(false) }).show()
        } else {
            callback.invoke(true)
        }
    }

    /**
     * Compares the edited lists with the view model's current data split by level. Equal lists
     * only leave edit mode; otherwise the ids are sent to fetchNavigatorData. List equality is
     * order-sensitive, so a pure reorder counts as a change.
     */
    fun saveNavigatorItems(fixedData: List<NavigatorItem>, expandData: List<NavigatorItem>) {
        val lastNavigatorItems: List<NavigatorCombineItemData> =
            viewModel?.navigatorData?.value?.data?.let { data -> data.toNavigatorItemList() } ?: emptyList()
        val lastFixedItems = lastNavigatorItems.filter {
            it.position.level == NavigatorItemPositionLevel.FIXED
        }.map { it.item }
        val lastExpandItems = lastNavigatorItems.filter {
            it.position.level == NavigatorItemPositionLevel.EXPAND
        }.map { it.item }
        if (lastFixedItems == fixedData && lastExpandItems == expandData) {
            navigator.setMode(NavigatorMode.NORMAL)
        } else {
            val fixedBizModelList = fixedData.map { item -> item.id }
            val expandBizModelList = expandData.map { item -> item.id }
            // Each save attaches a fresh observer, bound to the activity, to the returned
            // LiveData.
            viewModel?.fetchNavigatorData(fixedBizModelList, expandBizModelList)?.observe(
                activity,
                Observer { onFetchDataResult(it) })
        }
    }

    fun refreshNavigator() {
        // Only badges are refreshed; the items and the shown fragment stay as they are.
        viewModel?.updateBadges()
    }

    /**
     * Discards edits by applying the view model's current data again. The !! throws if that
     * LiveData holds no value yet.
     */
    fun restoreNavigatorData() {
        navigatorData = viewModel?.navigatorData?.value
        applyNavigatorData(navigatorData!!, false)
        navigator.setMode(NavigatorMode.NORMAL)
    }

    /**
     * Confirming reloads the data through loadNavigatorData. On success the data is applied,
     * stored, the bar returns to NORMAL and badges refresh. A null success value only dismisses,
     * and an error dismisses and shows the error message or a generic failure text.
     */
    fun showResetDialog() {
        AlertDialog.Builder(activity).setMessage(
            activity.getString(com.alibaba.taurus.R.string.navigator_reset_desc)
        ).setPositiveButton(
            activity.getString(com.alibaba.taurus.R.string.navigator_sure)
        ) { dialogInterface: DialogInterface, _: Int ->
            TaurusLogger4.info("NavigatorManager", "reset")
            viewModel?.loadNavigatorData(object : ResultCallback<CombineData<NavigatorData, DataSource>> {
                override fun onSuccess(value: CombineData<NavigatorData, DataSource>?) {
                    value?.let {
                        applyNavigatorData(it, false)
                        viewModel?.updateNavigatorData(it)
                        navigator.setMode(NavigatorMode.NORMAL)
                        viewModel?.updateBadges()
                    }
                    dialogInterface.dismiss()
                }

                override fun onError(error: ErrorInfo?) {
                    dialogInterface.dismiss()
                    TaurusLogger4.debug("NavigatorManager", "resetNavigator fail")
                    ToastUtil.show(
                        activity,
                        error?.errorMsg ?: activity.getString(com.alibaba.taurus.R.string.navigator_update_fail)
                    )
                }
            })
        }.setNegativeButton(
            activity.getString(com.alibaba.taurus.R.string.navigator_cancel)
        ) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }.show()
    }

    private fun onFetchDataResult(
        fetchResult: RemoteData<CombineData<NavigatorData, DataSource>>?
    ) {
        fetchResult ?: return
        // Only SUCCESS and FAIL act; other states are ignored.
        when (fetchResult.state) {
            FetchDataState.SUCCESS -> {
                // applyNavigatorData sets navigatorData before the view model stores the same
                // snapshot.
                applyNavigatorData(fetchResult.data!!, false)
                viewModel?.updateNavigatorData(fetchResult.data)
                navigator.setMode(NavigatorMode.NORMAL)
                viewModel?.updateBadges()
            }

            FetchDataState.FAIL -> {
                TaurusLogger4.debug("navigator", "updateNavigator fail")
                ToastUtil.show(
                    activity,
                    fetchResult.error?.msg ?: activity.getString(com.alibaba.taurus.R.string.navigator_update_fail)
                )
            }

            else -> {}
        }
    }

    /**
     * Applies remote data as a first launch, so its default item opens and the old fragment is
     * removed. It then stores the data and attaches dataObserver again, which LiveData accepts for
     * the same owner.
     */
    private fun forceUpdateNavigator(newNavigatorData: CombineData<NavigatorData, DataSource>) {
        TaurusLogger4.info(
            "navigator", "on force update newNavigatorData, newNavigatorData=$newNavigatorData"
        )
        applyNavigatorData(newNavigatorData, true)
        navigator.setMode(NavigatorMode.NORMAL)
        viewModel?.updateNavigatorData(newNavigatorData)
        viewModel?.navigatorData?.observe(activity, dataObserver)
    }

    /**
     * Detaches dataObserver so no further data is applied while the user decides, and posts the
     * prompt to the indicator view's queue.
     */
    private fun postUpdateNavigator(newNavigatorData: CombineData<NavigatorData, DataSource>) {
        viewModel?.navigatorData?.removeObserver(dataObserver)
        navigator.indicatorView.post { showUpdateConfirmDialog(newNavigatorData) }
    }

    /**
     * Remote data that differs from an applied default or local snapshot is never applied
     * directly: forceReplace applies it, and otherwise the old snapshot is written back. All other
     * data is applied, as a first launch when nothing was applied before. A remote hint may
     * follow.
     */
    private fun onNavigatorCombineDataChange(
        newNavigatorData: CombineData<NavigatorData, DataSource>?
    ) {
        TaurusLogger4.info(
            "navigator",
            "onNavigatorCombineDataChange, currentNavigatorData=$navigatorData, newNavigatorData =$newNavigatorData"
        )
        if (newNavigatorData == null) {
            return
        }

        var hasAgent = false
        // 本地数据被远端数据替换或放弃时不再重新应用
        var handled = false
        if (navigatorData != null) {
            if (navigatorData!!.data.isDataChanged(newNavigatorData.data)
                && navigatorData!!.flag in arrayOf(DataSource.DEFAULT, DataSource.LOCAL)
                && newNavigatorData.flag == DataSource.REMOTE
            ) {
                if (newNavigatorData.data.forceReplace) {
                    TaurusLogger4.info("navigator", "forceReplace NavigatorData")
                    forceUpdateNavigator(newNavigatorData)
                } else {
                    TaurusLogger4.info("navigator", "abandon newNavigatorData")
                    // Writing the kept snapshot back keeps the view model in line with what the
                    // bar shows.
                    viewModel?.updateNavigatorData(navigatorData)
                }
                handled = true
            }
        }

        if (!handled) {
            // firstLaunch must be read before applyNavigatorData, which sets navigatorData.
            val firstLaunch = navigatorData == null
            applyNavigatorData(newNavigatorData, firstLaunch)

            // 首次进入根据配置展示小红点
            if (firstLaunch) {
                // The header badge appears only on first launch, and only when the stored flag is
                // true.
                if (
                    NavigatorTips.getFlag("navigator_drag_tip")
                ) {
                    navigator.setHeaderBadgeVisible(true)
                }
            }

            val fixedData = navigatorData?.data?.fixedData

            // An odd count of fixed items has a middle slot. Example: 5 items gives index 5 / 2 =
            // 2, the third item, which gets the agent view if it is flagged and supported.
            if (fixedData != null && fixedData.size % 2 == 1) {
                val item = fixedData[fixedData.size / 2]
                if (item.aiAgent && NavigatorUtils.isAgentSupported(item.aiAgentExtensions)) {
                    val agent = ServiceLocator2.getService(ExternalNavigator::class.java)
                    agent?.bindAgentView(item.name, navigator.indicatorView)
                    // hasAgent is set even when the service lookup returned null, which still
                    // suppresses the hint below.
                    hasAgent = true
                }
            }
        }

        //处理提示信息
        val hintMsg = newNavigatorData.data.hintMsg
        // A hint needs remote data, non-empty text, and no bound agent.
        if (newNavigatorData.flag == DataSource.REMOTE && !TextUtils.isEmpty(hintMsg) && !hasAgent) {
            val currentNavigatorData = navigatorData
            // After either apply path, navigatorData is the new snapshot itself. Only the abandon
            // branch keeps an older snapshot to compare against.
            if (currentNavigatorData != null && !currentNavigatorData.data.isDataChanged(newNavigatorData.data)) {
                return
            }
            // Posted to the indicator view so the popup runs from its message queue instead of
            // inside the observer callback.
            navigator.indicatorView.post { showHintMessage(hintMsg) }
        }
    }

    private fun showHintMessage(hintText: String?) {
        // The popup is anchored on the indicator view, with offsets 0 and 16 passed through to
        // showPopupWithOffsets.
        NavigatorUtils.showPopupWithOffsets(activity, navigator.indicatorView, hintText, 0, 16)
    }

    private fun showUpdateConfirmDialog(newNavigatorData: CombineData<NavigatorData, DataSource>) {
        // Every outcome sets NORMAL mode and attaches dataObserver again. Agreeing applies and
        // stores the new data, while closing or dismissing stores the kept snapshot instead. Only
        // closing writes the tip flag as false.
        NavigatorInputTip.showInputTip(activity, navigator.indicatorView,
            object : NavigatorInputTip.NavigatorInputListener {
                override fun onInputTapped() {
                    TaurusLogger4.info(
                        "navigator",
                        "onAgree update newNavigatorData, newNavigatorData=" + newNavigatorData.toString()
                    )
                    applyNavigatorData(newNavigatorData, false)
                    navigator.setMode(NavigatorMode.NORMAL)
                    viewModel?.updateNavigatorData(newNavigatorData)
                    viewModel?.navigatorData?.observe(activity, dataObserver)
                }

                override fun onCloseTapped() {
                    TaurusLogger4.info("navigator", "onRefuse")
                    navigator.setMode(NavigatorMode.NORMAL)
                    viewModel?.updateNavigatorData(navigatorData)
                    viewModel?.navigatorData?.observe(activity, dataObserver)
                    NavigatorInputTip.writeTipFlag("navigator_data_change_close_tip", false)
                }

                override fun onDismissed() {
                    TaurusLogger4.info("navigator", "onCancel")
                    navigator.setMode(NavigatorMode.NORMAL)
                    viewModel?.updateNavigatorData(navigatorData)
                    viewModel?.navigatorData?.observe(activity, dataObserver)
                }
            })
    }
}
