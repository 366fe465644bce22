package taurus

import android.content.Context

import com.alibaba.taurus.R

class NavigatorIconProcessor : NavigatorItemProvider {
    override fun provideItem(context: Context, item: CombinedNavigatorItem): CombinedNavigatorItem {
        when (item.item.id) {
            "schedule" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_todo))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "cloudDisk" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_space))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "conversationList" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_message))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item))
            }
            "mail" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_mail))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "mine" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_mine))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "work" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_work))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item))
            }
            "meeting" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_meet))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "contact" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_contacts))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            else -> {
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
        }
        return item
    }

    override fun isItemVisible(item: CombinedNavigatorItem): Boolean {
        return true
    }

}
