/*
 * Shows the watermark setting row with its on/off status and opens a watermark control page when
 * tapped. The status comes from the global watermark switch and the session's screen-share
 * watermark. It refreshes on dismiss and session events, and on screen_share_watermark changes
 * arriving through qualityStats. A tap builds a Flutter route whose f_query carries the switch
 * states, style flags and business-control parameters. The route is shown either as a fragment
 * inside TeleConfFlutterWatermarkContainerFragment or as a navigated page, and failures fall back
 * to TeleConfWatermarkDialogFragment.
 */
package taurus

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.fragment.TeleConfFlutterWatermarkContainerFragment
import com.alibaba.android.teleconf.mozi.fragment.TeleConfWatermarkDialogFragment
import com.alibaba.dingtalk.flutterinterface.FlutterInterface
import java.net.URLEncoder
import owt.base.utils.StringUtils

class WatermarkItemView : BaseSettingItem(), View.OnClickListener, PropertyStore.ValueChangeListener, ItemEventListener {
    companion object {
        private const val TAG = "WatermarkItemView"
        private const val KEY_BIZ_FUNCTION_DISABLE = "conf_biz_function_disable"
        private const val KEY_BIZ_GUIDE_MESSAGE = "conf_biz_guide_message"
        private const val KEY_BIZ_GUIDE_ACTION = "conf_biz_guide_action"
    }

    private lateinit var redDotView: View
    private lateinit var statusText: TextView

    /**
     * Both flags are read once, on first use, and then stay fixed for the life of this item.
     */
    private val isDarkStyle by lazy { TeleThemeProvider.isEnabled() }

    private val isFragmentStyle by lazy { ConferenceFeatureFlags.isWatermarkChangeToFragmentEnable() }

    override fun getLayoutId(): Int = LayoutIds.layout_conf_video_watermark_setting_v2

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        rootView.let {
            it.setOnClickListener(this)
            redDotView = it.findViewById<View>(R.id.fl_watermark_red_dot)!!
            // The red dot shows until a tap on the row stores the hide flag in ConfSettings, so it
            // stays hidden on later inflations.
            redDotView.visibility = if (ConfSettings.isHideWatermarkRedDotTips()) View.GONE else View.VISIBLE
            statusText = it.findViewById<TextView>(R.id.fl_watermark_status_tv)!!
            // The decorator text appears only when ConfBizUtils returns a non-empty string for the
            // Watermark function. Otherwise the view keeps its layout visibility.
            initContext.confSession.let { confSession ->
                ConfBizUtils.getFunctionDecoratorText(confSession, ConfBizFunction.Watermark)
                        ?.takeIf { text -> text.isNotEmpty() }
                        ?.let { text ->
                            it.findViewById<TextView>(R.id.fl_watermark_decor_text)?.visibility = View.VISIBLE
                            it.findViewById<TextView>(R.id.fl_watermark_decor_text)?.text = text
                        }
            }
        }
    }

    override fun onItemEvent(style: ItemEvent) {
        if (style is SettingItemResources) {
            rootView.setBackgroundColor(style.getSummaryRes())
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        session?.qualityStats?.addChangeListener(this)
        bindWatermark(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        bindWatermark(session)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.qualityStats?.removeChangeListener(this)
    }

    private fun bindWatermark(session: IConfSession?) {
        rootView.setVisibility(if (ConfUtils3.isHostOfSession(session, true)) View.VISIBLE else View.GONE)

        statusText.setText(
                if (!ConferenceFeatureFlags.isIgnoreCheckGlobalWatermarkEnableWhenUse() && ConfWatermarkHelper.isWatermarkEnabled(activity)
                        || ConfWatermarkHelper.isScreenShareWatermarkOn(session)) {
                    R.string.dt_conf_mozi_device_open_message
                } else {
                    R.string.df_conf_watermark_not_enabled
                })
    }

    override fun onClick(v: View?) {
        // Acts only for a view whose id is fl_watermark. The red dot is hidden and the hide flag
        // saved before the page opens.
        if (v?.id == R.id.fl_watermark) {
            redDotView.visibility = View.GONE
            ClickReporter.reportSpmClick("a21hs.b67393872", "openScreenWatermarkSet")
            ConfSettings.setHideWatermarkRedDotTips(true)

            // 打开水印Flutter页面
            activity?.let { openWatermarkPage(it) }
        }
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if (TextUtils.equals(key, "screen_share_watermark")) {
            bindWatermark(session)
        }
    }

    private fun openWatermarkPage(activity: Activity) {
        StringUtils.getAppendString()

        // 1. 打开Flutter页面前参数准备;
        // 1.1 获取当前confSession ;
        val session = ConfEngine.getInstance().currentSession
        if (session == null) {
            Logger6.log("TeleConfFlutter", "gotoConfWatemarkPage, confSession is null , so return origin")
            TeleConfWatermarkDialogFragment.show9(fragmentManager)
            return
        }

        // 1.2 获取设置开关;
        // 1.2.1 获取全局水印开关;
        val isGlobalEnable = (!ConferenceFeatureFlags.isIgnoreCheckGlobalWatermarkEnableWhenUse() && ConfWatermarkHelper.isWatermarkEnabled(activity))

        // 1.2.2 获取rtc自身的水印配置开关;
        val isRtcEnable = ConfWatermarkHelper.isScreenShareWatermarkOn(session)

        // 1.2.3 获取水印配置platfrom的安全组开关;
        val isConfOpenByOrgFlag = isRtcEnable && ConfWatermarkHelper.getWatermarkOpenCause(session) == 1

        // 1.3 页面跳转
        try {
            val flutterUri = Uri.parse("dingtalk://dingtalkclient/page/flutter").buildUpon()
            flutterUri.appendQueryParameter("f_page", "conf_watermark_control_page")
            // For example, all three false gives
            // global_watermark_enable=false&conf_watermark_enable=false&conf_watermark_enable_by_security_group=false.
            // Each later part starts with &.
            var fquery = StringUtils.getAppendString(
                    "global_watermark_enable=", isGlobalEnable.toString(),
                    "&conf_watermark_enable=", isRtcEnable.toString(),
                    "&conf_watermark_enable_by_security_group=", isConfOpenByOrgFlag.toString())
            if (isDarkStyle) {
                fquery = StringUtils.getAppendString(fquery, "&conf_watermark_dark_style=",
                        (!TeleThemeProvider.isLightModeByData(activity)).toString())
            }
            if (isFragmentStyle) {
                fquery = StringUtils.getAppendString(fquery, "&conf_watermark_fragment_style=true")
            }

            // 增加业务管控参数;
            val bizParam: String? = buildConfBizParams(session).let {
                it.takeIf {
                    it.isNotEmpty()
                }
            }

            val fStr = if (bizParam != null) StringUtils.getAppendString(fquery, bizParam) else fquery
            // The whole query string goes through URLEncoder as UTF-8 before it becomes the
            // f_query parameter.
            flutterUri.appendQueryParameter("f_query", URLEncoder.encode(fStr, "UTF-8"))
            val uri = flutterUri.build()
            if (isFragmentStyle) {
                val fragment = FlutterInterface.getInterfaceImpl().getFlutterFragment(activity, uri.toString(), true)
                if (fragment != null) {
                    fragmentManager?.let {
                        // The container gets this item's session, while the query above was built
                        // from the ConfEngine session.
                        TeleConfFlutterWatermarkContainerFragment(fragment, this.session).show(
                            it,
                            "TeleConfFlutterWatermarkContainerFragment"
                        )
                    }
                } else {
                    Logger6.log("TeleConfFlutter", "open flutter fragment exception")
                    fallbackToDialog(session)
                }
            } else {
                // A failure reported by navFlutterPage goes to onFlutterPageFailed, which logs the
                // code and message and then falls back to the dialog.
                FlutterInterface.getInterfaceImpl().navFlutterPage(activity, uri) { code, msg -> onFlutterPageFailed(session, code, msg) }
            }
            // Subscribes watermark events for the session after the launch branch returns.
            // fallbackToDialog is where they are unsubscribed.
            WatermarkEventManager.of(session).subscribe()
        } catch (e: Exception) {
            Logger6.log("TeleConfFlutter", "open flutter page exception: $e")
            // Any exception while building the route or launching the page ends in the dialog.
            fallbackToDialog(session)
        }
    }

    private fun onFlutterPageFailed(
        session: IConfSession?,
        code: String?,
        msg: String?,
    ) {
        Logger6.log("TeleConfFlutter", "open flutter page failed, code is :$code, msg is :$msg")
        fallbackToDialog(session)
    }

    private fun fallbackToDialog(session: IConfSession?) {
        session?.let {
            WatermarkEventManager.of(session)?.unsubscribe()
        }
        TeleConfWatermarkDialogFragment.show9(fragmentManager)
    }

    /**
     * 组装业务管控包装
     * @return 管控字符串
     */
    private fun buildConfBizParams(session: IConfSession): String = buildString {
        session.getPublishManager().run {
            if (!isFunctionEnabled("enable_conf_to_watermark")) {
                append(
                    KEY_BIZ_FUNCTION_DISABLE, "true"
                )
                ConfBizUtils.getPurchaseGuide(session, ConfBizFunction.Watermark)?.let { handler ->
                    append(
                        KEY_BIZ_GUIDE_MESSAGE,
                        if (ConferenceFeatureFlags.isOptPurchaseGuide())
                            handler.getFunctionUpgradeMessage(ConfUtils3.isHostOfSession(session, true))
                        else
                            handler.message
                    )
                    if (ConfUtils3.isHostOfSession(session, true)) {
                        append(
                            KEY_BIZ_GUIDE_ACTION, handler.buttonName
                        )
                    }
                }
            }
        }
        Logger6.log(TAG, "getConfBizControlParams=${(this)}")
    }

    /**
     * Each pair is written as &key=value with no encoding of its own. The result can therefore be
     * appended straight after the query built in openWatermarkPage, which encodes the whole
     * string.
     */
    private fun StringBuilder.append(key: String, value: String) {
        append("&${key}=${value}")
    }
}
