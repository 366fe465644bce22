/*
 * Builds a centred, single-line footer TextView in code for the group photo list. It shows a
 * formatted line that includes the app name in 12dp text. The view holder that wraps it has no
 * binding logic.
 */
package taurus

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class GroupPhotoFooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(createView(parent)) {

    companion object {

        private fun createView(parent: ViewGroup): View {
            val footer = TextView(parent.context)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            footer.layoutParams = layoutParams
            // With maxLines set to 1, text longer than the width is cut with an ellipsis at the
            // end.
            footer.ellipsize = TextUtils.TruncateAt.END
            footer.gravity = Gravity.CENTER
            footer.maxLines = 1
            footer.setPadding(Dimens.horizontalPadding, Dimens.footerVerticalPadding, Dimens.horizontalPadding, Dimens.footerVerticalPadding)
            footer.text = getFormattedString(R.string.dt_conf_group_photo_detail_footer, getString(R.string.app_name))
            footer.setTextColor(footer.context.resources.getColor(R.color.ui_common_white2_color))
            // The size uses DIP rather than SP, so it does not follow the system font scale.
            footer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            return footer
        }
    }
}
