/*
 * A sheet of choices that slides up from the bottom of an activity: an optional title or header,
 * then the entries as a list (or a grid when a GridActionLayoutManager is set). A tap on an entry
 * goes to the entry's own listener and then to the builder's listener, which is read at tap time,
 * so it may be set after build(). The sheet stays open until dismiss is called. The key names the
 * sheet: showing a sheet closes another one shown under the same key.
 */
package com.alibaba.dinggov.ui.actionsheet

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alibaba.dinggov.ui.actionsheet.header.NormalHeaderItem
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.layout.GridActionLayoutManager

class TaurusActionSheet private constructor(private val builder: Builder) {

    private var dialog: Dialog? = null

    fun show(activity: FragmentActivity) {
        if (activity.isFinishing) {
            return
        }
        showing[builder.key]?.dismiss(activity)
        val sheet = Dialog(activity)
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE)
        sheet.setContentView(createContent(activity))
        sheet.setOnDismissListener {
            // The sheet is no longer showing here, so dismiss only clears the bookkeeping.
            if (dialog === sheet) dismiss(activity)
        }
        sheet.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog = sheet
        showing[builder.key] = this
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && dialog === sheet) dismiss(activity)
        })
        sheet.show()
    }

    fun dismiss(activity: FragmentActivity) {
        val sheet = dialog ?: return
        dialog = null
        if (showing[builder.key] === this) {
            showing.remove(builder.key)
        }
        if (!activity.isFinishing && sheet.isShowing) {
            sheet.dismiss()
        }
    }

    private fun createContent(activity: FragmentActivity): View {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        builder.title?.let {
            val title = TextView(activity)
            val padding = (16 * activity.resources.displayMetrics.density).toInt()
            title.setPadding(padding, padding, padding, padding)
            title.gravity = Gravity.CENTER
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            title.setTextColor(Color.GRAY)
            title.text = it
            content.addView(title)
        }
        builder.header?.let { content.addView(it.createView(activity)) }
        val inGrid = builder.layoutManager != null
        val itemViews = builder.items.mapIndexed { position, item ->
            val view = item.createView(activity, inGrid)
            view.setOnClickListener { v ->
                item.onItemClickListener?.onClick(v, item.tag, position)
                builder.listener?.onClick(v, item.tag, position)
            }
            view
        }
        val itemsView: View = builder.layoutManager?.layout(activity, itemViews) ?: LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            itemViews.forEach { addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        }
        val scroll = ScrollView(activity)
        scroll.addView(itemsView)
        content.addView(scroll)
        return content
    }

    class Builder(val key: String) {
        internal var title: String? = null
        internal var header: NormalHeaderItem? = null
        internal var layoutManager: GridActionLayoutManager? = null
        internal val items = mutableListOf<BaseActionItem>()
        internal var listener: OnItemClickListener? = null

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun setHeader(header: NormalHeaderItem): Builder = apply { this.header = header }

        fun setLayoutManager(layoutManager: GridActionLayoutManager): Builder = apply { this.layoutManager = layoutManager }

        fun addItem(item: BaseActionItem): Builder = apply { items.add(item) }

        fun setOnItemClickListener(listener: OnItemClickListener): Builder = apply { this.listener = listener }

        fun build(): TaurusActionSheet = TaurusActionSheet(this)
    }

    private companion object {
        val showing = HashMap<String, TaurusActionSheet>()
    }
}
