/*
 * Inflates the group-title row and binds a title string into it, showing empty text when the title
 * is null so a reused row never keeps an old title.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class GroupTitleItemFactory {

    fun createViewHolder(context: Context, parent: ViewGroup): GroupTitleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_record_item_group_title, parent, false)
        return GroupTitleViewHolder(view)
    }

    inner class GroupTitleViewHolder(val mItemView: View) {
        private val titleView: TextView = mItemView.findViewById(R.id.title)

        fun bind(title: String?) {
            titleView.text = title ?: ""
        }
    }
}
