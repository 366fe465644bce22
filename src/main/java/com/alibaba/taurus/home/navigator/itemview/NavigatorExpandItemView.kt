/*
 * A list item that inflates its own layout and exposes icon, name, badge and delete child views.
 * Badge values are turned into text, and the badge view is shown only when that text is non-empty.
 * Selection also restyles the name text.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.taurus.R
import com.taobao.uikit.extend.feature.view.TUrlImageView

class NavigatorExpandItemView: ConstraintLayout {
    companion object {
        const val DEFAULT_MAX_BADGE_COUNT = 99
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private var badgeText: String? = null
    private var maxBadgeCount = DEFAULT_MAX_BADGE_COUNT

    lateinit var iconView: TUrlImageView
    lateinit var nameView: TextView
    lateinit var badgeView : TextView
    lateinit var deleteView: View

    /**
     * Null and empty text both clear the badge and remove it from layout with GONE.
     */
    private fun setBadgeNum(value: String?) {
        badgeText = value
        val text = badgeText
        if (text != null && !TextUtils.isEmpty(text)) {
            badgeView.visibility = View.VISIBLE
            badgeView.text = badgeText
        } else {
            badgeView.text = null
            badgeView.visibility = View.GONE
        }
    }

    fun setBadge(num: Int?) {
        // A null or zero count hides the badge. Counts above 99 show as "99+", so 150 gives "99+"
        // and 5 gives "5".
        setBadgeNum(num?.let { if (it == 0) "" else if (it > DEFAULT_MAX_BADGE_COUNT) "$maxBadgeCount+" else "$num" } ?: "")
    }

    fun setBadge(text: String) {
        setBadgeNum(text)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.content_navigator_expand_item_view, this)

        iconView = findViewById<TUrlImageView>(R.id.icon)!!
        nameView = findViewById<TextView>(R.id.name)!!
        badgeView = findViewById<TextView>(R.id.badge)!!
        deleteView = findViewById<View>(R.id.delete)!!
    }

    /**
     * The selected state also sets the name's color and fake-bold paint flag, and both are reset
     * when the item is deselected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            nameView.setTextColor(resources.getColor(R.color.navigator_item_selected_name_color))
            nameView.paint.isFakeBoldText = true
        } else {
            nameView.setTextColor(resources.getColor(R.color.taurusColorDark))
            nameView.paint.isFakeBoldText = false
        }
    }
}
