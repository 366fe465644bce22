/*
 * Shows live subtitles in a conference. Subtitle IM messages from the current session's
 * SubtitleApi become SubtitleItem objects and go to the content panel. onCreate captures the
 * session and builds the presenter. initViews registers the message and scroll listeners and wires
 * up the panel, and onDestroyView removes both listeners and detaches from the presenter, so these
 * steps stay paired. A gray switch, read once, picks the layout and whether a trial hint view is
 * inflated, attached in onResume and detached in onPause.
 */
package com.alibaba.android.teleconf.mozi.biz.subtitle.content

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alibaba.android.dingtalkbase.mvp.core.BaseFragment
import com.alibaba.android.dingtalkbase.utils.SimpleEventBus
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSubTitleImMsgModel

import kotlin.math.min

import taurus.ActivityUtils
import taurus.BaseInflatedView
import taurus.ConfEngine
import taurus.Logger6
import taurus.R
import taurus.StringResolver
import taurus.SubtitleApi
import taurus.SubtitleItem
import taurus.SubtitleTrialHintView
import taurus.TrialHintContract
import taurus.TrialHintPresenter
import taurus.SubtitlePresenter

/**
 * @description: 实时字幕界面子Fragment
 */
class TeleConfSubtitleContentFragment : BaseFragment(), SubtitleApi.ImMsgListener, TrialHintContract.Listener {


    private var confSession: IConfSession? = null

    /**
     * Read once, on first use. It is false when there is no current session or the property is not
     * true, and it stays fixed for the fragment's life.
     */
    private val enableTrial: Boolean by lazy {
        // 灰度开启才走新的UI
        ConfEngine.getInstance().currentSession?.sessionConfig?.getProperty(SessionConfig.GrayKey.ENABLE_BIZ_FUNCTION_TRIAL_CONTROL) == true
    }

    // 底部距离手机底部边缘的距离
    private val bottomEdgeMargin: Int by lazy {
        StringResolver.getDimensionPixelSize(R.dimen.conf_running_subtitle_margin_bottom)
    }

    private val subtitleTrialHintView : SubtitleTrialHintView by lazy {
        SubtitleTrialHintView()
    }

    private lateinit var subtitlePresenter: TrialHintPresenter

    private var subtitlePanel: TeleConfSubtitleContentPanel? = null

    override fun getLayoutId(): Int {
        return if (enableTrial) {
            R.layout.fragment_tele_video_conf_running_subtitle_v2
        } else {
            R.layout.fragment_tele_video_conf_running_subtitle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        confSession = ConfEngine.getInstance().currentSession
        // Must run before initViews, which attaches this lateinit presenter. confSession may be
        // null here, and then no IM listener is registered later.
        subtitlePresenter = SubtitlePresenter(confSession)
    }

    override fun isValid(): Boolean {
        return ActivityUtils.isValid(context)
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun isViewAlive(): Boolean {
        return isValid()
    }

    override fun initViews() {
        confSession?.let { confSession ->
            Logger6.log(TAG, "start observe subtitle message")
            confSession.getComponent(SubtitleApi::class.java)?.addImMsgListener(this)
        }

        subtitlePresenter.attachView(this)
        subtitlePanel = mFragmentView.findViewById<TeleConfSubtitleContentPanel>(R.id.conf_subtitle_content).apply {
            setSubtitlePresenter(this@TeleConfSubtitleContentFragment.subtitlePresenter)
            setBottomInset(bottomEdgeMargin)
        }

        SimpleEventBus.getDefault().registerEventListener("tel_conf_control_scroll_event", scrollEventListener)

        val container = mFragmentView.findViewById<FrameLayout?>(R.id.trial_container)
        if (enableTrial) {
            subtitleTrialHintView.inflate2(
                    BaseInflatedView.InitContext(mFragmentView.context, this, mFragmentView as ViewGroup, childFragmentManager, confSession)
            )
            // With the switch on, the v2 layout must contain trial_container, or this line throws.
            container!!.addView(subtitleTrialHintView.getItemView())
            container.visibility = View.VISIBLE
        } else {
            container?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        if (enableTrial) {
            subtitleTrialHintView.attach()
        }
    }

    override fun onPause() {
        super.onPause()
        if (enableTrial) {
            subtitleTrialHintView.detach()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        confSession?.let { confSession ->
            Logger6.log(TAG, "stop observe subtitle message")
            confSession.getComponent(SubtitleApi::class.java)?.removeImMsgListener(this)
        }

        subtitlePresenter.detachView()

        SimpleEventBus.getDefault().unregisterEventListener("tel_conf_control_scroll_event", scrollEventListener)
    }

    /**
     * 开启或关闭底部边距
     * @param marginEnabled true为开启距离底部的边距，关闭则贴边
     */
    fun setBottomMarginEnabled(marginEnabled: Boolean) {
        // Ignored while the fragment is not added or is detached. Otherwise true uses
        // bottomEdgeMargin, and false sets the inset to 0 so the subtitles sit flush with the
        // bottom.
        if (!isAdded || isDetached) {
            return
        }
        subtitlePanel?.setBottomInset(if (marginEnabled) {
            bottomEdgeMargin
        } else {
            0
        })
    }

    override fun onImMessage(subtitleImMsgModel: MoziSubTitleImMsgModel?) {
        // Copied to a local so the null check below smart-casts the mutable property.
        val confSession = confSession
        if (confSession == null) {
            Logger6.log(TAG, "invalid session")
            return
        }

        // A null model and an empty list are both treated as invalid and dropped after logging.
        if (subtitleImMsgModel?.subtitleMessageModels.isNullOrEmpty()) {
            Logger6.log(TAG, "invalid subtitles")
            return
        }

        // Each message is converted with the current session and passed to the panel in list
        // order. Nothing is shown if the panel is not set yet.
        subtitleImMsgModel?.subtitleMessageModels?.forEach { subtitleMsg ->
            subtitlePanel?.addSubtitle(SubtitleItem.fromMessageModel(confSession, subtitleMsg))
        }
    }

    private fun applyScrollAlpha(i: Int) {
        val view = view ?: return
        // Alpha falls linearly with the scroll offset: 0 gives 1, 15 gives 0.5, and 30 or more
        // gives 0.
        view.alpha = 1 - min(1f, i / 30f) // 30像素控件完全透明
    }

    /**
     * Held as a single field so the same listener instance is registered in initViews and
     * unregistered in onDestroyView. It acts only on the scroll topic.
     */
    private val scrollEventListener = SimpleEventBus.EventListener<Int> { topic, data ->
        when (topic) {
            "tel_conf_control_scroll_event" -> {
                applyScrollAlpha(data)
            }
        }
    }

    companion object {
        private const val TAG = "TeleConfSubtitleContentFragment"
    }

}
