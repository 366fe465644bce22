/*
 * Shows the screen-share watermark switch for the current conference session and lets the user
 * turn it on or off. onViewCreated reads the tenant-wide watermark setting (skipped when a feature
 * flag says to ignore it), the session's screen-share watermark state and its open cause, then
 * sets the switch's checked and locked state from them. When the switch is locked, the row stores
 * a tip in its tag. onClick either shows that tip as a toast or flips the switch and sends the new
 * state to ConfWatermarkHelper.toggleWatermark. WatermarkToggleCallback then reports the outcome.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkui.widget.DtSwitchView
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.image.ImageMagician
import taurus.Callback3
import taurus.CallResult
import taurus.ClickReporter
import taurus.ConfEngine
import taurus.ConfToast
import taurus.ConfWatermarkHelper
import taurus.ConferenceFeatureFlags
import taurus.Logger
import taurus.R

class TeleConfWatermarkFragment : DingtalkBaseFragment(), View.OnClickListener {

    private companion object {
        const val TAG = "TeleConfWatermarkFragment"
    }

    /**
     * Resolved lazily from mFragmentView on first access, which happens in onViewCreated, and
     * cached after that.
     */
    private val watermarkSwitch: DtSwitchView? by lazy {
        mFragmentView?.findViewById(R.id.fl_watermark_switch)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tele_video_conf_watermark
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val session = ConfEngine.getInstance().currentSession
        val ignoreGlobal = ConferenceFeatureFlags.isIgnoreCheckGlobalWatermarkEnableWhenUse()
        // 租户全局水印开关
        val isGlobalWatermarkEnabled = if (ignoreGlobal) false else ConfWatermarkHelper.isWatermarkEnabled(activity)
        // 当前是否是开户开关状态
        val isScreenShareWatermarkOn = ConfWatermarkHelper.isScreenShareWatermarkOn(session)
        // Only an open cause of 1 locks the switch. For example, a watermark that is on with cause
        // 1 gives a checked, disabled switch, while any other cause leaves it checked and usable.
        val isUserManualOpened = if (isScreenShareWatermarkOn) {
            ConfWatermarkHelper.getWatermarkOpenCause(session) == 1
        } else {
            false
        }
        watermarkSwitch?.setChecked(isGlobalWatermarkEnabled || isScreenShareWatermarkOn)
        watermarkSwitch?.setOnClickListener(this)
        // A locked switch still has this fragment as its listener but cannot be clicked. Taps go
        // to the surrounding row, which shows the tip stored in its tag.
        if (isGlobalWatermarkEnabled || isUserManualOpened) {
            watermarkSwitch?.setEnabled(false)
            watermarkSwitch?.setClickable(false)
            mFragmentView?.findViewById<View>(R.id.fl_watermark)?.apply {
                // When both the global setting and the manual cause apply, the global tip wins.
                tag = getString(if (isGlobalWatermarkEnabled) R.string.df_conf_global_watermark_tips else R.string.df_conf_security_group_watermark_tips)
                setOnClickListener(this@TeleConfWatermarkFragment)
            }

        }
        (Doraemon.getArtifact("IMAGE") as? ImageMagician)?.setImageDrawable(view.findViewById<ImageView>(R.id.iv_watermark), "https://images.example/conf/watermark.png", null, 0, true, false, null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_watermark -> {
                // The tag is only set in the locked branch of onViewCreated, so this case is
                // reached with the tip text in place.
                ConfToast.getInstance().setTitle(v?.tag as String)
            }
            R.id.fl_watermark_switch -> {
                watermarkSwitch?.apply {
                    // The switch is flipped before the request, so every isChecked() below reads
                    // the new state, and 2 is passed as the cause argument.
                    setChecked(!isChecked())
                    ClickReporter.reportSpmClick(pageSpmCnt, if (isChecked()) "openScreenWatermark" else "closeScreenWatermark")
                    Logger.log(TAG, "toggle watermark: ${isChecked()}")
                    ConfWatermarkHelper.toggleWatermark(ConfEngine.getInstance().currentSession, isChecked(), 2, WatermarkToggleCallback(this))
                }
            }
        }
    }

    /**
     * Keeps the switch so the success toast can read its checked state when the callback fires. On
     * failure it logs and flips the switch back.
     */
    class WatermarkToggleCallback(private val view: DtSwitchView) : Callback3<Any> {
        override fun onSuccess3(result: Any?) {
            Logger.log(TAG, "toggle watermark success")
            ConfToast.getInstance().setMode(if (view.isChecked()) R.string.df_conf_watermark_enabled_tips else R.string.df_conf_watermark_disabled_tips)
        }

        override fun onFailure(failure: CallResult?) {
            Logger.log(TAG, "toggle watermark failed: $failure")
            view.setChecked(!view.isChecked())
        }

    }

    override fun getPageName(): String {
        return "Meetings_Room_Set_ScreenWatermark"
    }

    /**
     * Supplies pageSpmCnt, which onClick passes to the click report.
     */
    override fun getPageSpmCnt(): String {
        return "a21hs.b67456575"
    }
}
