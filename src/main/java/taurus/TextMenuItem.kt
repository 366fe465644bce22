/*
 * Menu item shown as an icon glyph, a label and an optional superscript tag. inflate finds these
 * views and wires a click that opens the selected menu. Each show event refreshes the views from
 * ConfMenu's current data, which may also change selectedMenu.
 */
package taurus

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

class TextMenuItem(
    menuType: ConfMenu.Menu,
    private val showType: MenuShowType = MenuShowType.DEFAULT
) : BaseMenuItem(menuType, showType), AttachLifecycle {
    private var labelView: TextView? = null
    private var iconView: TextView? = null
    private var superscriptView: TextView? = null
    private var session: IConfSession? = null
    /**
     * Starts as the constructed menu but follows data.menu after each bind, so later clicks and
     * refreshes use whichever menu the data last named.
     */
    var selectedMenu: ConfMenu.Menu = menuType

    fun getShowType(): MenuShowType = showType

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        session = initContext.confSession
        labelView = rootView.findViewById(R.id.tv_label)
        iconView = rootView.findViewById(R.id.tv_icon)
        superscriptView = rootView.findViewById(R.id.tv_superscript)

        // The click context copies the inflate context and adds rootView as the anchor.
        rootView.setOnClickListener {
            ConfMenu.handleMenuClick(
                selectedMenu,
                BaseInflatedView.InitContext(
                    initContext.context,
                    initContext.fragment,
                    initContext.parent,
                    initContext.fragmentManager,
                    initContext.confSession,
                    rootView
                )
            )
        }
    }

    override fun onShowEvent(event: AttachEvent?) {
        updateMenu(selectedMenu)
    }

    private fun updateMenu(type: ConfMenu.Menu?) {
        if (type == null) return
        bindData(ConfMenu.getMenuItem(type, session))
    }

    private fun bindData(data: ConfMenuItem?) {
        // Null data leaves the views and selectedMenu unchanged. An empty or null tag hides the
        // superscript with GONE, which frees its space.
        if (data == null) return
        selectedMenu = data.menu
        val context = rootView.context
        MenuItemHelper.bindViews(context, iconView, labelView, data)
        if (!TextUtils.isEmpty(data.tag)) {
            superscriptView?.visibility = View.VISIBLE
            superscriptView?.text = data.tag
        } else {
            superscriptView?.visibility = View.GONE
        }
    }

    /**
     * DEFAULT uses the common item layout; every other show type uses the v3 bottom tab layout.
     */
    override fun getLayoutId(): Int {
        return if (showType == MenuShowType.DEFAULT)
            R.layout.teleconf_layout_mozi_video_common_menu_itemview
        else
            R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_v3
    }

    override fun onHideEvent() {}
}
