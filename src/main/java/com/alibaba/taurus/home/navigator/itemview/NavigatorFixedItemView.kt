/*
 * Shows one fixed navigator entry: a title, an icon, a badge and a delete control, all inflated
 * from content_navigator_fixed_item_view during construction. bind copies a CombinedNavigatorItem
 * into those child views and routes its badge count through setBadge into setBadgeNum, which alone
 * decides whether the badge is visible. setSelected restyles the title on its own path, apart from
 * bind. findCachedView remembers child lookups until clearCachedViews empties them.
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
import taurus.CombinedNavigatorItem
import taurus.NavigatorTitleResolver

class NavigatorFixedItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These are assigned only in initViews, which runs from init, so they are ready once
     * construction finishes; reading one earlier throws.
     */
    lateinit var content: View
    lateinit var iconView: TUrlImageView
    lateinit var nameView: TextView
    lateinit var badgeView: TextView
    lateinit var deleteView: View

    private var badgeText: String? = null
    private var maxBadge = 99

    init {
        initViews(context)
    }

    /**
     * Null or empty text clears the badge and hides it with GONE, which also frees its space. Any
     * other text is shown verbatim and kept in badgeText.
     */
    private fun setBadgeNum(badge: String?) {
        this.badgeText = badge
        if (TextUtils.isEmpty(this.badgeText)) {
            badgeView.text = null
            badgeView.visibility = View.GONE
        } else {
            badgeView.visibility = View.VISIBLE
            badgeView.text = this.badgeText
        }
    }

    /**
     * Null and 0 become an empty string, which hides the badge. 1 to 99 show as digits. Anything
     * above MAX_BADGE_NUM shows maxBadge followed by a plus sign, so 150 shows "99+".
     */
    fun setBadge(number: Int?) {
        val text = if (number == null || number == 0) {
            ""
        } else {
            if (number > MAX_BADGE_NUM) {
                maxBadge.toString() + "+"
            } else {
                number.toString() + ""
            }
        }
        setBadgeNum(text)
    }

    /**
     * The text is shown as given, with no capping; an empty string hides the badge.
     */
    fun setBadge(badge: String) {
        setBadgeNum(badge)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.content_navigator_fixed_item_view, this)
        content = findViewById<View>(R.id.content)!!
        iconView = findViewById<TUrlImageView>(R.id.icon)!!
        nameView = findViewById<TextView>(R.id.name)!!
        badgeView = findViewById<TextView>(R.id.badge)!!
        deleteView = findViewById<View>(R.id.delete)!!
    }

    /**
     * Along with the framework selected state, this switches the title between the selected and
     * dark colors and toggles synthetic bold.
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

    /**
     * bind sets the title color from navigatorItem.selected, but it never changes fake bold or the
     * view's selected state; those change only through setSelected.
     */
    fun bind(navigatorItem: CombinedNavigatorItem) {
        nameView.text = NavigatorTitleResolver.resolveTitle(navigatorItem.item.id, navigatorItem.item.name)
        // With a URL, the item's own drawable serves as both placeholder and error image before
        // the remote load starts; nav_default_bg takes that role when the item has no drawable.
        navigatorItem.item.iconUrl?.let {
            try {
                navigatorItem.iconDrawable?.let { placeholderDrawable ->
                    iconView.setPlaceHoldForeground(placeholderDrawable)
                    iconView.setErrorDrawable(placeholderDrawable)
                } ?: run {
                    iconView.setPlaceHoldImageResId(R.drawable.nav_default_bg)
                    iconView.setErrorImageResId(R.drawable.nav_default_bg)
                }
                iconView.setImageUrl(it)
            } catch (e: Exception) {
                // image loading failures are ignored
            }
        } ?: run {
            // Without a URL the icon is set directly, and nav_default_bg is the fallback.
            navigatorItem.iconDrawable?.let {
                iconView.setImageDrawable(it)
            } ?: run {
                iconView.setImageResource(R.drawable.nav_default_bg)
            }
        }
        deleteView.visibility = View.GONE
        setBadge(navigatorItem.badgeNum)
        if (navigatorItem.selected) {
            nameView.setTextColor(resources.getColor(R.color.navigator_item_selected_name_color))
            iconView.clearAnimation()
        } else {
            iconView.clearAnimation()
            nameView.setTextColor(resources.getColor(R.color.taurusColorDark))
        }
    }

    /**
     * Only successful lookups are stored, so a miss is searched again on every call. This map is
     * initialized after the init block has run, so initViews must not use findCachedView.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    fun findCachedView(viewId: Int): View? {
        var view = cachedViews[viewId]
        if (view == null) {
            view = findViewById(viewId)
            view?.let {
                cachedViews[viewId] = view
            }
        }
        return view
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    companion object {
        const val MAX_BADGE_NUM = 99
    }

}
