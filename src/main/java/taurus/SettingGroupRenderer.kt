/*
 * Builds the settings screen from a SettingGroupContainer. render first calls onShow on every
 * item, then collects each item's ItemInfo. For each group it adds a 12dp transparent spacer and
 * one SettingItemView per item to the root. Finally it gives each provider a
 * SettingItemViewContext as its listener, so the provider can update its own view later. Items
 * whose buildItem returns null get no view and no listener. refresh only calls onHide on every
 * item.
 */
package taurus

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.alibaba.dinggov.ui.components.SettingItemView

class SettingGroupRenderer(private val context: Context, private val groupContainer: SettingGroupContainer) {

    fun render(root: ViewGroup) {
        // onShow runs on all items before any buildItem call, so state changed in onShow is
        // already visible when the info is built.
        groupContainer.getGroups()?.forEach { group ->
            group.getItems()?.forEach { item -> item.onShow() }
        }

        val records = collectItems()
        // Group nesting only matters for placing spacers; binding listeners works on a flat list.
        val groupViews = buildRows(root, records).flatMap { it }
        bindClicks(groupViews)
    }

    private fun collectItems(): List<List<Pair<PopupItemProvider, PopupItemProvider.ItemInfo>>> {
        val records = mutableListOf<List<Pair<PopupItemProvider, PopupItemProvider.ItemInfo>>>()
        groupContainer.getGroups()?.forEach { group ->
            val list = mutableListOf<Pair<PopupItemProvider, PopupItemProvider.ItemInfo>>()
            group.getItems()?.forEach { item ->
                val info = item.buildItem()
                // A null info drops the item from the screen.
                if (info != null) {
                    list.add(Pair(item, info))
                }
            }
            // A group is added even when it is empty, so it still gets a spacer.
            records.add(list)
        }
        return records
    }

    private fun buildRows(
        root: ViewGroup,
        rows: List<List<Pair<PopupItemProvider, PopupItemProvider.ItemInfo>>>
    ): List<List<Pair<PopupItemProvider, SettingItemView>>> {
        val views = mutableListOf<List<Pair<PopupItemProvider, SettingItemView>>>()
        rows.forEach { row ->
            val groupViews = mutableListOf<Pair<PopupItemProvider, SettingItemView>>()
            // Width -1 is MATCH_PARENT, so the spacer is full width and 12dp tall.
            root.addView(createDivider(), ViewGroup.LayoutParams(-1, DensityUtil2.dpToPx(context, 12F)))
            row.forEach { pair ->
                val itemView = createItemView(pair.second)
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                root.addView(itemView, ViewGroup.LayoutParams(-1, -2))
                groupViews.add(Pair(pair.first, itemView))
            }
            views.add(groupViews)
        }
        return views
    }

    private fun bindClicks(groupViews: List<Pair<PopupItemProvider, SettingItemView>>) {
        groupViews.forEach { pair ->
            val settingItemView = pair.second
            val listener = SettingItemViewContext(context, settingItemView)
            // Replaces any earlier listener, so after a second render each provider updates only
            // its newest view.
            pair.first.setListener(listener)
        }
    }

    private fun createItemView(info: PopupItemProvider.ItemInfo): SettingItemView {
        val itemView = SettingItemView(context)
        itemView.setBackgroundResource(AppResources13.DrawableRes.bg_ripple_line_left)
        itemView.setPadding(DensityUtil2.dpToPx(context, 16F), 0, DensityUtil2.dpToPx(context, 16F), 0)
        itemView.minimumHeight = DensityUtil2.dpToPx(context, 56F)
        if (info.visible) {
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
        }
        if (info.title != null) {
            itemView.setTextTitlePrimary(info.title)
        }
        if (info.subtitle != null) {
            itemView.setTextTitleSecondary(info.subtitle)
        }
        if (info.description != null) {
            itemView.setTextExplain(info.description)
        }
        itemView.setOnClickListener(info.clickListener)
        // Toggle items show a switch and no arrow; all other items show an arrow and no switch.
        if (info is PopupItemProvider.ClickableItem) {
            itemView.setBtnToggleVisible(true)
            itemView.setRightArrowVisible(false)
            itemView.setBtnChecked(info.enabled)
            itemView.setBtnOnClickListener(info.clickListener2)
        } else {
            itemView.setRightArrowVisible(true)
            itemView.setBtnToggleVisible(false)
        }
        return itemView
    }

    private fun createDivider(): View {
        val divider = View(context)
        divider.setBackgroundColor(Color.TRANSPARENT)
        return divider
    }

    /**
     * Only notifies items through onHide; no views are rebuilt or removed.
     */
    fun refresh() {
        groupContainer.getGroups()?.forEach { group ->
            group.getItems()?.forEach { item -> item.onHide() }
        }
    }

}
