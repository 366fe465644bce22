/*
 * Shows an empty-state view over the session list, but only for tab type 1. It returns true when
 * it handled the update and false for other tabs. The view is created once and re-added each time
 * the list is empty. Its top margin equals the summed heights of the list's header rows, so it
 * sits below them. Its image and text then follow the IM interface's session list type (all,
 * unread, sent or focus). The sent and focus texts are formatted with their loaders' maximum
 * counts.
 */
package taurus

import android.text.SpannableStringBuilder
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl

/**
 * A plug-in that may show its own empty-state view over the session list; returns true when it
 * handled the update.
 */
interface EmptyViewPlugin {
    fun updateEmptyView(isEmpty: Boolean, tabType: Int, listView: ListView): Boolean
}

/**
 * 空白页
 */
@RegisterPlugin("chat_session_list_empty_view_plugin")
class SessionListEmptyViewPlugin : EmptyViewPlugin {

    /**
     * Created on the first update from the list's context and reused afterwards.
     */
    private var emptyView: RimetListEmptyView? = null

    override fun updateEmptyView(
        isEmpty: Boolean, tabType: Int,
        listView: ListView
    ): Boolean {
        if (emptyView == null) {
            emptyView = RimetListEmptyView(listView.context)
        }
        if (tabType == 1) {
            if (isEmpty) {
                // Assumes the list's grandparent is a FrameLayout. The empty view is added there
                // so it covers the list area.
                val frameLayout = listView.parent.parent as FrameLayout
                val headerViewsCount = listView.headerViewsCount
                // Adds up the header children's heights: two headers of 120 and 80 px give a 200
                // px top margin. A null child adds 0.
                var height = 0
                (0 until headerViewsCount).forEach { i: Int ->
                    height += listView.getChildAt(i)?.height ?: 0
                }
                // Removing the view first stops repeated empty updates from adding it twice.
                frameLayout.removeView(emptyView)
                val mlp: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                mlp.topMargin = height
                frameLayout.addView(emptyView, mlp)
                updateEmptyContent(tabType)
                return true
            } else {
                (emptyView?.parent as ViewGroup?)?.removeView(emptyView)

                emptyView?.findViewById<ImageView>(ResourceIds7.id.image1)?.setImageDrawable(null)
                return true
            }
        }

        return false
    }

    private fun updateEmptyContent(tabType: Int) {
        // There is nothing to update before the view exists.
        emptyView ?: return

        if (tabType == 1) {
            val iModularIMInterfaceImpl =
                IMInterface.getInterfaceImpl() as ModularIMInterfaceImpl

            // Session list types other than 0 to 3 leave the view's image and text as they were.
            when (iModularIMInterfaceImpl.sessionListType) {
                0 -> {
                    emptyView?.setEmptyImageResource(ResourceIds7.drawable.icon_todo_empty_logo)
                    emptyView?.setEmptyTextContent(ResourceIds7.string.im_session_list_empty_tips_all)
                }

                1 -> {
                    emptyView?.setEmptyImageResource(ResourceIds7.drawable.icon_todo_empty_logo)
                    emptyView?.setEmptyTextContent(ResourceIds7.string.im_session_list_empty_tips_unread)
                }

                2 -> {
                    emptyView?.setEmptyImageResource(ResourceIds7.drawable.icon_todo_empty_logo)
                    emptyView?.setEmptyTextContentSpanStringBuilder(
                        SpannableStringBuilder(
                            AppContext2.getContext()
                                .getString(
                                    ResourceIds7.string.im_session_list_empty_tips_sent,
                                    SentTabLoader.getMaxCount()
                                )
                        )
                    )
                }
                3 -> {
                    emptyView?.setEmptyImageResource(ResourceIds7.drawable.icon_todo_empty_logo)
                    emptyView?.setEmptyTextContentSpanStringBuilder(
                        SpannableStringBuilder(
                            AppContext2.getContext()
                                .getString(
                                    ResourceIds7.string.im_session_list_empty_tips_focus,
                                    FocusTabLoader.getMaxCount()
                                )
                        )
                    )
                }
            }
        }
    }

}
