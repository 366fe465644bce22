/*
 * Assigns each navigator item an icon and a background drawable chosen by its id, changing the
 * passed item and returning the same instance. The ids "conversationList" and "work" get the
 * fixed-item background and every other id gets the normal one. Ids not listed keep whatever icon
 * they already had, and every item is reported visible.
 */
package taurus

import android.content.Context

import com.alibaba.taurus.R

class NavigatorIconProcessor : NavigatorItemProvider {
    override fun provideItem(context: Context, item: CombinedNavigatorItem): CombinedNavigatorItem {
        // Matching is on exact id strings; an id spelled differently falls to the else branch and
        // gets no icon from here.
        when (item.item.id) {
            "schedule" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_todo)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "cloudDisk" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_space)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "conversationList" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_message)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item)
            }
            "mail" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_mail)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "mine" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_mine)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "work" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_work)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item)
            }
            "meeting" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_meet)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "contact" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_contacts)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            else -> {
                // Unknown ids still get a background, so every item leaves with one set.
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
        }
        // The same instance is returned, so any caller already holding the item sees the changes
        // too.
        return item
    }

    override fun isItemVisible(item: CombinedNavigatorItem): Boolean {
        // No item is ever hidden by this provider, whatever its id.
        return true
    }

}
