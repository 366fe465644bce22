/*
 * Builds the account-setting rows from the extensions in AccountSettingContainer and links each
 * row to its extension. render asks every extension for its first model, then adds one
 * SettingItemView per extension under root. It then gives each extension an
 * AccountSettingViewContext so the extension can update its row later. destroy forwards onDestroy
 * to the same extensions.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.dinggov.ui.components.SettingItemView

class SettingItemsBuilder(context: Activity) {
    private val container: AccountSettingContainer = AccountSettingContainer()
    private val activity: Activity = context

    fun render(root: ViewGroup) {
        val items = container.accountSettingItems
        // With no extensions nothing is added, and root's visibility is left as it was.
        if (!items.isNullOrEmpty()) {
            val pairList = items.map { item ->
                val itemModel = item.onCreate() ?: AccountSettingExt.AccountSettingItemModel().apply { visible = false }
                Pair(item, itemModel)
            }
            val itemViews = addItemViews(root, pairList)
            bindContexts(itemViews)
        }
    }

    private fun bindContexts(list: List<Pair<AccountSettingExt, SettingItemView>>) {
        list.forEach { pair ->
            val viewContext = AccountSettingViewContext(activity, pair.second)
            pair.first.onCreateViewContext(viewContext)
        }
    }

    /**
     * Every item yields a view, so the result keeps the input's order and size. The group is
     * hidden only when that list is empty.
     */
    private fun addItemViews(group: ViewGroup, list: List<Pair<AccountSettingExt, AccountSettingExt.AccountSettingItemModel>>):
            List<Pair<AccountSettingExt, SettingItemView>> = list.mapIndexedNotNull { i, (ext, model) ->
        createItemView(model).apply {
            group.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }.let { ext to it }
    }.also {
        if (it.isNullOrEmpty()) {
            group.visibility = View.GONE
        } else {
            group.visibility = View.VISIBLE
        }
    }

    private fun createItemView(item: AccountSettingExt.AccountSettingItemModel): SettingItemView = SettingItemView(activity).apply {
        setBackgroundResource(R.drawable.bg_ripple_line_left)
        // Gives 16dp horizontal padding and a 56dp minimum height, converted to pixels for this
        // activity's density.
        setPadding(DensityUtil2.dp2px(activity,16f), 0, DensityUtil2.dp2px(activity,16f), 0)
        minimumHeight = DensityUtil2.dp2px(activity,56f)

        if (item.visible) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        if (item.titlePrimary != null) {
            setTextTitlePrimary(item.titlePrimary)
        }
        if (item.titleSecondary != null) {
            setTextTitleSecondary(item.titleSecondary)
        }
        setOnClickListener(item.onClickListener)
        setRightArrowVisible(true)
        setBtnToggleVisible(false)
    }

    fun destroy() {
        container.accountSettingItems?.forEach { it.onDestroy() }
    }
}
