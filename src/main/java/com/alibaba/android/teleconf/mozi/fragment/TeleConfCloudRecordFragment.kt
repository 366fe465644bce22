/*
 * Builds a bottom-sheet page that lets the user pick the cloud-recording layout for the current
 * conference and keeps that choice in step with the shared CloudRecordLayoutSetting. On view
 * creation it reads the session from ConfEngine and registers itself as a listener on the setting.
 * It then inflates an auto-start row and a section title, appends one selectable row per
 * cloudRecordSettings entry, and ends with a description view. A row click only writes its layout
 * to the setting; the check mark moves when onSettingChanged reports a new value. The listener is
 * removed in onDestroyView, and the top rows follow onResume and onPause through AttachLifecycle.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView
import com.alibaba.android.dingtalkui.grouplist.DtGroupListView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.CloudRecordLayout
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.item.SecondarySettingItemViewStyle

import taurus.AppResources4
import taurus.AttachLifecycle
import taurus.BaseInflatedView
import taurus.BottomSheetUtils
import taurus.CloudRecordAutoStartItemView
import taurus.CloudRecordLayoutSetting
import taurus.CloudRecordResource
import taurus.ConfCallback
import taurus.ConfEngine
import taurus.Dimens
import taurus.ItemEventListener
import taurus.SettingChangeListener
import taurus.TeleSettings
import taurus.TeleThemeProvider
import taurus.ToggleSectionItemView
import taurus.ActivityUtils

class TeleConfCloudRecordFragment : DingtalkBaseFragment(), View.OnClickListener, SettingChangeListener {

    /**
     * Display order of the layout choices: each entry pairs an icon, title and subtitle with the
     * CloudRecordLayout that its row stores as a tag and writes on click. setupItemList and
     * updateSelection walk this list generically, so an added entry gets a row without other
     * changes here.
     */
    private val cloudRecordSettings = listOf(
        CloudRecordResource(
            AppResources4.DrawableIds.conf_cloud_record_setting_1,
            AppResources4.StringIds.dt_conf_cloud_record_setting_speech,
            AppResources4.StringIds.dt_conf_cloud_record_setting_description_speech,
            CloudRecordLayout.Speech
        ),
        CloudRecordResource(
            AppResources4.DrawableIds.conf_cloud_record_setting_2,
            AppResources4.StringIds.dt_conf_cloud_record_setting_share,
            AppResources4.StringIds.dt_conf_cloud_record_setting_description_share,
            CloudRecordLayout.FullScreen
        ),
        CloudRecordResource(
            AppResources4.DrawableIds.conf_cloud_record_setting_3,
            AppResources4.StringIds.dt_conf_cloud_record_setting_share_speaker,
            AppResources4.StringIds.dt_conf_cloud_record_setting_description_share_speaker,
            CloudRecordLayout.FullScreenAndSpeaker
        ),
        CloudRecordResource(
            AppResources4.DrawableIds.conf_cloud_record_setting_4,
            AppResources4.StringIds.dt_conf_cloud_record_setting_grid,
            AppResources4.StringIds.dt_conf_cloud_record_setting_description_grid,
            CloudRecordLayout.AutoGrid
        ),
        CloudRecordResource(
            AppResources4.DrawableIds.conf_cloud_record_setting_5,
            AppResources4.StringIds.dt_conf_cloud_record_setting_follow_host,
            AppResources4.StringIds.dt_conf_cloud_record_setting_description_follow_host,
            CloudRecordLayout.AutoFollow
        )
    )

    /**
     * Rows placed above the layout list; filled in onViewCreated, walked again by onResume and
     * onPause for the ones implementing AttachLifecycle, and cleared in onDestroyView.
     */
    private val settingItems: MutableList<BaseInflatedView> = mutableListOf()

    /**
     * Session taken from ConfEngine at view creation; it may be null and is passed as is to the
     * setting lookup and to every row's InitContext.
     */
    private var confSession: IConfSession? = null
    /**
     * Assigned in onViewCreated, so onClick, onSettingChanged and onDestroyView depend on
     * onViewCreated having run first; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var setting: CloudRecordLayoutSetting

    /**
     * One row per cloudRecordSettings entry, in the same order; updateSelection scans this list to
     * move the check mark. Cleared in onDestroyView with the view.
     */
    private val itemViews: MutableList<DtCommonListItemView> = mutableListOf()

    /**
     * Looked up in the current fragment view on each use, which is in onViewCreated; it is null if
     * the layout has no close view.
     */
    private val closeView get() = mFragmentView?.findViewById<View?>(AppResources4.ViewIds.fl_conf_dialog_close)

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.fragment_tele_video_conf_cloud_record
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        confSession = ConfEngine.getInstance().currentSession

        // The cast assumes the setting stored under the CloudRecordLayout key is a
        // CloudRecordLayoutSetting; any other type throws ClassCastException here.
        setting = TeleSettings.getSetting(
            confSession,
            TeleSettingKey.CloudRecordLayout
        ) as CloudRecordLayoutSetting
        // Paired with removeListener in onDestroyView, so setting changes only reach
        // updateSelection while this view exists.
        setting.addListener(this)

        closeView?.setOnClickListener(this)

        (view as LinearLayout).run {
            // Context shared by every inflated top row: the fragment, the root container, the
            // fragment manager and the session, with the last argument null.
            val initContext = BaseInflatedView.InitContext(
                context,
                this@TeleConfCloudRecordFragment,
                this,
                fragmentManager,
                confSession,
                null
            )
            context.run {
                val secondarySettingItemViewStyle = SecondarySettingItemViewStyle(this)
                val settingMarginStart = ActivityUtils.dp2px(this, 16f)
                // Rows are inflated in insertion order, so the auto-start row comes before the
                // section title, and both sit above the layout list added later.
                settingItems.add(CloudRecordAutoStartItemView())
                val titleView = ToggleSectionItemView(
                    AppResources4.StringIds.dt_conf_cloud_record_setting_layout,
                    null
                )
                settingItems.add(titleView)
                // Each row is inflated, offered the secondary style if it handles item events, and
                // widened by 16dp of padding on both sides on top of its own padding. For example,
                // 8px of padding at density 3 becomes 8 + 48 = 56px. A row with no itemView is
                // passed to addViewIfNotNull as null.
                settingItems.forEach {
                    // inflate runs the section title's own inflate (its text) and, through it, inflate2.
                    it.inflate(initContext)
                    (it as? ItemEventListener)?.onItemEvent(secondarySettingItemViewStyle)
                    val itemView = it.getItemView()
                    if (itemView != null) {
                        itemView.setPadding(
                            itemView.paddingLeft + settingMarginStart,
                            itemView.paddingTop,
                            itemView.paddingRight + settingMarginStart,
                            itemView.paddingBottom
                        )
                    }
                    with(BottomSheetUtils) { view.addViewIfNotNull(itemView) }
                }
            }
            // Runs after the top rows are added, so the layout list appears below them in the
            // LinearLayout.
            setupItemList(this)

            // Reads the current layout, with CloudRecordLayout.defaultLayout() passed to getValue;
            // it must run after setupItemList because updateSelection only touches rows already in
            // itemViews.
            updateSelection(setting.getValue(CloudRecordLayout.defaultLayout()))

            // Inflated without a parent, so the root's own layout params are dropped and replaced
            // by the ones built below.
            val descriptionView = LayoutInflater.from(context).inflate(
                AppResources4.LayoutIds.view_tele_video_conf_cloud_record_description,
                null
            )
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                val marginPadding = Dimens.horizontalPadding
                val margin = Dimens.commonSpacing
                // The start margin uses the horizontal padding, while top and end use the common
                // spacing and the bottom is zero.
                setMargins(marginPadding, margin, margin, 0)
            }
            addView(descriptionView, layoutParams)
        }
    }

    /**
     * Rows implementing AttachLifecycle are attached on every resume and detached on every pause,
     * so attach and detach calls alternate across visibility changes.
     */
    override fun onResume() {
        super.onResume()
        settingItems.forEach {
            if (it is AttachLifecycle) {
                it.attach()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        settingItems.forEach {
            if (it is AttachLifecycle) {
                it.detach()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setting.removeListener(this)
        settingItems.clear()
        itemViews.clear()
    }

    /**
     * Ignores other keys and any value that is not a CloudRecordLayout, null included.
     */
    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.CloudRecordLayout && value is CloudRecordLayout) {
            updateSelection(value)
        }
    }

    /**
     * The close view asks the parent fragment to act, but only if it implements ConfCallback. Any
     * other view is treated as a layout row and writes its tagged layout; a view whose tag is not
     * a CloudRecordLayout does nothing.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        } else if (v.id == AppResources4.ViewIds.fl_conf_dialog_close) {
            val parentFragment = parentFragment
            if (parentFragment is ConfCallback) {
                parentFragment.onAction()
            }
        } else {
            (v.tag as? CloudRecordLayout)?.run {
                setting.setValue(this)
            }
        }
    }

    private fun setupItemList(container: LinearLayout) {
        val listView = DtGroupListView(context).apply {
            orientation = LinearLayout.VERTICAL
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }

        cloudRecordSettings.forEach {
            val item = DtCommonListItemView(context).apply {
                // The tag is what onClick writes to the setting and what updateSelection compares,
                // so it must be the CloudRecordLayout itself.
                tag = it.layoutMode
            }
            bindItemView(item, it)
            listView.addView(item)
            itemViews.add(item)
        }
        container.addView(
            listView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Sets up a row with the cloud-record content layout and a theme cell background, with a
     * bottom-sheet color resource also given. It fills in the entry's icon, title and subtitle,
     * then routes the row's clicks to onClick.
     */
    private fun bindItemView(item: DtCommonListItemView, resource: CloudRecordResource) {
        item.setSelectorType(1)
        item.setSelectorPosition(2)
        item.setContentLayout(AppResources4.LayoutIds.fragment_tele_video_conf_cloud_record_item_view)
        item.setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                context,
                AppResources4.TeleAttrs.tele_ui_attr_cell_item_bg_color,
                AppResources4.ColorIds.conf_bottom_sheet_background_color
            )
        )
        item.findViewById<ImageView>(AppResources4.ViewIds.conf_cloud_record_setting_item_icon)
            .setBackgroundResource(resource.iconRes)
        item.findViewById<TextView>(AppResources4.ViewIds.conf_cloud_record_setting_item_title)
            .setText(resource.titleRes)
        item.findViewById<TextView>(AppResources4.ViewIds.conf_cloud_record_setting_item_subtitle)
            .setText(resource.subtitleRes)
        item.setOnClickListener(this)
    }

    /**
     * Checks every row whose tag equals the given layout and clears the rest; with five distinct
     * layouts, AutoGrid checks only the fourth row.
     */
    private fun updateSelection(layout: CloudRecordLayout) {
        itemViews.forEach {
            it.setSelectorChecked((it.tag as? CloudRecordLayout) == layout)
        }
    }

}
