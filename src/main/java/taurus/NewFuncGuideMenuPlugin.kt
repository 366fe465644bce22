/*
 * Base for settings menu rows that advertise a new feature until the user first taps them. createView
 * builds and caches one row and lets the subclass fill it through setupContent. When
 * shouldShowGuide holds, the row shows the ads badge before the first tap and the arrow after it.
 * The tapped state is stored per getGuideKey in a private SharedPreferences file, so it survives
 * restarts and is shared by every instance using the same key.
 */
package taurus

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView

abstract class NewFuncGuideMenuPlugin : BaseMenuPlugin() {

    companion object {
        const val PREFS_NAME = "new_func_guide_sp"
    }

    /**
     * Opened at construction; keys follow the pattern has_<guideKey>_clicked.
     */
    private val prefs: SharedPreferences = AppContext.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    protected var topDivider: View? = null
    protected var bottomDivider: View? = null
    protected var titleView: TextView? = null
    protected var descView: TextView? = null
    protected var adsView: AdsView? = null
    protected var tipsView: TextView? = null

    override fun createView(): View? {
        // Checked before the cache, so a hidden plugin returns null and builds no view.
        if (!isVisibleInMenu()) {
            return null
        }
        pluginView?.let { return it }

        val actionView = LayoutInflater.from(pluginContext.activity).inflate(ResourceIds7.LayoutIds.con_setting_menu_nav_item_plugin, null)
        pluginView = actionView

        topDivider = actionView.findViewById(ResourceIds7.ViewIds.menu_top_divider)
        bottomDivider = actionView.findViewById(ResourceIds7.ViewIds.menu_bottom_divider)
        titleView = actionView.findViewById(ResourceIds7.ViewIds.menu_item_title)
        descView = actionView.findViewById(ResourceIds7.ViewIds.menu_item_desc)
        tipsView = actionView.findViewById(ResourceIds7.ViewIds.menu_item_tips)
        adsView = actionView.findViewById(ResourceIds7.ViewIds.menu_item_ads_view)

        // Without the guide, neither layout method runs and the description keeps the rules from
        // the inflated layout.
        if (shouldShowGuide()) {
            if (hasClicked()) {
                showArrowLayout()
            } else {
                showAdsLayout()
            }
        }

        // Runs after the view lookups and guide layout, so subclasses can use the found views, for
        // example to hide dividers.
        setupContent()

        actionView.findViewById<RelativeLayout>(ResourceIds7.ViewIds.rl_menu_item)?.setOnClickListener {
            // The subclass action runs first; the clicked flag is written afterwards and only
            // while the guide applies.
            onItemTapped()
            if (shouldShowGuide()) {
                markClicked()
                showArrowLayout()
            }
        }

        return actionView
    }

    override fun getLayoutId(): Int = ResourceIds7.LayoutIds.con_setting_menu_nav_item_plugin

    protected abstract fun setupContent()
    protected abstract fun onItemTapped()
    protected abstract fun getGuideKey(): String
    protected abstract fun shouldShowGuide(): Boolean

    protected open fun isVisibleInMenu(): Boolean = true

    /**
     * These helpers act only after createView has inflated the row; before that the fields are null
     * and the calls do nothing.
     */
    protected fun hideTopDivider() { topDivider?.visibility = View.GONE }
    protected fun hideBottomDivider() { bottomDivider?.visibility = View.GONE }

    private fun hasClicked(): Boolean {
        return prefs.getBoolean("has_${getGuideKey()}_clicked", false)
    }

    private fun markClicked() {
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory value
        // at once, so the next hasClicked sees true.
        prefs.edit().putBoolean("has_${getGuideKey()}_clicked", true).apply()
    }

    private fun showAdsLayout() {
        adsView?.visibility = View.VISIBLE
        val lp = descView?.layoutParams as RelativeLayout.LayoutParams?
        lp?.addRule(RelativeLayout.START_OF, ResourceIds7.ViewIds.menu_item_ads_view)
        lp?.leftMargin = DensityUtil.dp2px(pluginContext.activity, 0f)
        descView?.layoutParams = lp
    }

    private fun showArrowLayout() {
        adsView?.visibility = View.GONE
        val lp = descView?.layoutParams as RelativeLayout.LayoutParams?
        lp?.addRule(RelativeLayout.START_OF, ResourceIds7.ViewIds.menu_item_arrow)
        // Leaves a 4dp gap beside the arrow, versus no gap beside the ads view.
        lp?.leftMargin = DensityUtil.dp2px(pluginContext.activity, 4f)
        descView?.layoutParams = lp
    }
}
