/*
 * Shows the appearance setting row: a status line naming the preferred theme, and a tap that opens
 * TeleConfThemeContainerFragment. The status refreshes on dismiss and session events. It also
 * refreshes whenever key_event_theme_change arrives through the session's statistics store, which
 * onDismissEvent subscribes to and onClickEvent drops.
 */
package taurus

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.teleconf.mozi.fragment.TeleConfThemeContainerFragment

class ThemeItemView : BaseSettingItem(), View.OnClickListener, PropertyStore.ValueChangeListener, ItemEventListener {
    private lateinit var redDotView: View
    private lateinit var themeStatusText: TextView
    private val TAG = "ThemeItemView"

    override fun getLayoutId(): Int = LayoutIds.layout_conf_video_conf_theme_setting

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)

        rootView.let {
            it.setOnClickListener(this)
            redDotView = it.findViewById(R.id.theme_status_red_dot)
            // The red dot is hidden at inflation, and nothing in this class shows it.
            redDotView.visibility = View.GONE
            themeStatusText = it.findViewById(R.id.theme_status_tv)
        }
    }

    override fun onItemEvent(style: ItemEvent) {
        // Only SettingItemResources events change the row, setting its background color from
        // getSummaryRes. Other events are ignored.
        if (style is SettingItemResources) {
            rootView.setBackgroundColor(style.getSummaryRes())
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        session?.statistics?.addChangeListener(this)
        refreshThemeStatus()
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.statistics?.removeChangeListener(this)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        refreshThemeStatus()
    }

    private fun refreshThemeStatus() {
        val prefTheme = ThemeManager.getPreferredTheme()
        themeStatusText.setText(
                if (prefTheme == "app") {
                    R.string.dt_conf_video_setting_appearance_follow_app
                } else if (prefTheme == "light") {
                    R.string.dt_conf_video_setting_appearance_light
                } else {
                    R.string.dt_conf_video_setting_appearance_dark
                })
    }

    override fun onClick(v: View?) {
        // With no fragment manager the tap does nothing. TAG also serves as the fragment tag.
        fragmentManager?.let {
            TeleConfThemeContainerFragment().show(it, TAG)
        }
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if (TextUtils.equals(key, "key_event_theme_change")) {
            refreshThemeStatus()
        }
    }
}
