/*
 * Builds a centred, single-line TextView in code that shows the load-more label in 14dp gray text,
 * and wraps it in a view holder. The holder has no click handling of its own.
 */
package taurus

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class GroupPhotoLoadMoreViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(createView(parent)) {

    companion object {
        private fun createView(parent: ViewGroup): View {
            val loadMore = TextView(parent.context)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            loadMore.layoutParams = layoutParams
            loadMore.ellipsize = TextUtils.TruncateAt.END
            loadMore.gravity = Gravity.CENTER
            loadMore.maxLines = 1
            // The vertical padding uses the load-more value, while the horizontal padding is the
            // same value the footer holder uses.
            loadMore.setPadding(Dimens.horizontalPadding, Dimens.loadMoreVerticalPadding, Dimens.horizontalPadding, Dimens.loadMoreVerticalPadding)
            loadMore.text = getString(R.string.dt_conf_group_photo_load_more)
            loadMore.setTextColor(loadMore.context.resources.getColor(R.color.ui_common_gray1_color))
            // DIP units keep the size fixed, whatever font scale the user sets.
            loadMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            return loadMore
        }
    }
}
