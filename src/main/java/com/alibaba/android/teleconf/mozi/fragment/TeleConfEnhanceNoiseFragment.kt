/*
 * Shows a three-way noise choice (strong, weak, off) for the current conference and writes the
 * pick into the EnhanceNoiseMusicMode setting. onViewCreated reads the session, styles the three
 * rows and checks the one matching the stored noise type. onClick checks the tapped row by hand,
 * unchecks the other two and saves the type through applyNoiseType. A tap on the close view goes
 * to the DismissListener given to setListener; with none set, that tap does nothing.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.View

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.EnhanceNoiseType

import taurus.AppResources4
import taurus.ConfEngine
import taurus.EnhanceNoiseSettings
import taurus.MusicEnhanceSetting
import taurus.TeleSettings
import taurus.TeleThemeProvider

class TeleConfEnhanceNoiseFragment : DingtalkBaseFragment(), View.OnClickListener {

    private var session: IConfSession? = null

    /**
     * Looked up again on every access rather than cached, so it follows the current session field;
     * it is null when the lookup yields nothing or something that is not a MusicEnhanceSetting.
     */
    private val musicModeSetting: MusicEnhanceSetting?
        get() = TeleSettings.getSetting(session, TeleSettingKey.EnhanceNoiseMusicMode) as? MusicEnhanceSetting

    /**
     * Each row is resolved lazily from the inflated layout and is null if its id is absent; every
     * use goes through a safe call.
     */
    private val strongItemView: DtCommonListItemView? by lazy {
        mFragmentView?.findViewById<DtCommonListItemView?>(AppResources4.ViewIds.tele_conf_noise_strong)
    }
    private val weakItemView: DtCommonListItemView? by lazy {
        mFragmentView?.findViewById<DtCommonListItemView?>(AppResources4.ViewIds.tele_conf_noise_weak)
    }
    private val closeItemView: DtCommonListItemView? by lazy {
        mFragmentView?.findViewById<DtCommonListItemView?>(AppResources4.ViewIds.tele_conf_noise_close)
    }

    private val closeDialogView: View? by lazy {
        mFragmentView?.findViewById<View>(AppResources4.ViewIds.fl_conf_dialog_close)
    }

    override fun getLayoutId() = AppResources4.LayoutIds.fragment_tele_video_conf_enhance_noise

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        session = ConfEngine.getInstance().currentSession

        closeDialogView?.setOnClickListener(this)

        // Compared by the noise type's integer value; if the setting or its noise type is missing
        // this is null and no row starts checked.
        val currNoiseType = musicModeSetting?.getValue(EnhanceNoiseSettings())?.noiseType?.value

        strongItemView?.run {
            styleItemView(this)
            setSelectorChecked((currNoiseType == EnhanceNoiseType.STRONG.value))
        }
        weakItemView?.run {
            styleItemView(this)
            setSelectorChecked((currNoiseType == EnhanceNoiseType.WEAK.value))
        }
        closeItemView?.run {
            styleItemView(this)
            setSelectorChecked((currNoiseType == EnhanceNoiseType.CLOSE.value))
        }
    }

    /**
     * Each tap sets all three selectors itself, so exactly one row is checked afterwards,
     * independent of any notification from the setting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            AppResources4.ViewIds.tele_conf_noise_strong -> {
                strongItemView?.setSelectorChecked(true)
                weakItemView?.setSelectorChecked(false)
                closeItemView?.setSelectorChecked(false)
                applyNoiseType(EnhanceNoiseType.STRONG.value)
            }
            AppResources4.ViewIds.tele_conf_noise_weak -> {
                strongItemView?.setSelectorChecked(false)
                weakItemView?.setSelectorChecked(true)
                closeItemView?.setSelectorChecked(false)
                applyNoiseType(EnhanceNoiseType.WEAK.value)
            }
            AppResources4.ViewIds.tele_conf_noise_close -> {
                strongItemView?.setSelectorChecked(false)
                weakItemView?.setSelectorChecked(false)
                closeItemView?.setSelectorChecked(true)
                applyNoiseType(EnhanceNoiseType.CLOSE.value)
            }
            AppResources4.ViewIds.fl_conf_dialog_close -> {
                listener?.dismiss()
            }
        }
    }

    /**
     * Gives a row the mute-control cell background, themed title and divider colors, and routes
     * clicks on the whole row to onClick, where the row id picks the noise type.
     */
    private fun styleItemView(itemView: DtCommonListItemView) {
        itemView.setBackgroundResource(AppResources4.DrawableIds.tele_ui_bg_shape_member_mute_control_cell)
        itemView.titleMain.setTextColor(
            TeleThemeProvider.getThemeColor(
                context,
                AppResources4.TeleAttrs.tele_ui_attr_common_level1_base,
                android.R.color.white
            )
        )

        itemView.setOnClickListener(this)
        itemView.selectView.setOnClickListener(null)
        itemView.selectView.isClickable = false
        itemView.endDivider.setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                context,
                AppResources4.TeleAttrs.tele_ui_attr_line_hard_color,
                android.R.color.black
            )
        )
    }

    /**
     * Passes a fresh EnhanceNoiseSettings to getValue and falls back to it if getValue returns
     * null. It changes only the noise type and writes the whole object back, so other stored
     * fields are carried over. When musicModeSetting is null, nothing is saved.
     */
    private fun applyNoiseType(type: Int) {
        var noiseSetting = EnhanceNoiseSettings()
        musicModeSetting?.run {
            noiseSetting = musicModeSetting?.getValue(noiseSetting) ?: noiseSetting
            noiseSetting.let {
                it.noiseType = EnhanceNoiseType.fromValue(type)
            }
            setValue(noiseSetting)
        }
    }

    /**
     * Lets the host close this page; the fragment calls dismiss only when the close view is
     * tapped.
     */
    interface DismissListener {
        fun dismiss()
    }

    private var listener: DismissListener? = null

    /**
     * Returns the fragment itself so the listener can be set in the same expression that creates
     * it; a later call replaces the earlier listener.
     */
    fun setListener(listener: DismissListener): TeleConfEnhanceNoiseFragment {
        this.listener = listener
        return this
    }

    private companion object {
        const val TAG = "TeleConfEnhanceNoiseFragment"
    }
}
