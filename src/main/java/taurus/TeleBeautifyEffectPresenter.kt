/*
 * Coordinates beauty panel fragments, stored effect parameters and the effect view. Each panel is
 * registered with the parameter its slider controls, and setActivePanel chooses which entry drives
 * the view. updateBeautyParamValue writes to paramStore, recomputes the overall enabled state from
 * the Skin and Filter switches, reports click events, and refreshes the view. syncSkinState and
 * syncEffectView push the current state to effectView and are rerun after every change that could
 * alter it.
 */
package taurus

import androidx.fragment.app.Fragment
import com.alibaba.android.teleconf.mozi.biz.beautify.fragment.TeleBeautifyPanelSkinFragment
import com.alibaba.android.teleconf.mozi.biz.videoeffect.VideoEffectType
import owt.conference.videoeffect.beautify.BeautyFilterFeature
import owt.conference.videoeffect.beautify.BeautyFilterParam

/**
 * beautify effect processing prsenter
 */
class TeleBeautifyEffectPresenter(private val enabledState: SettingStore<Boolean>?,
                                    private val paramStore: VideoEffectService?,
                                    private val effectView: VideoEffectCallback) : BeautifyEffectProcessor {

    /**
     * registerPanelParam only accepts non-null panels, so while currentPanel is null, lookups in
     * panelParams find no parameter.
     */
    private var currentPanel: Fragment? = null
    private val panelParams = mutableMapOf<Fragment?, BeautifyOption?>()

    private val listeners = mutableListOf<BeautifyEffectController.BeautifyEffectListener>()
    /**
     * Records which one-time click events have already been sent, so each is reported at most once
     * per presenter instance.
     */
    private var reportedBeautyEvent = mutableMapOf<String, Boolean>()


    override fun setActivePanel(panel: Fragment?) {
        // Selecting the panel that is already active skips both syncs.
        if (currentPanel != panel) {
            currentPanel = panel
            syncSkinState()
            syncEffectView()
        }
    }

    override fun onSkinProgressChanged(progress: Int, isFromUser: Boolean) {
        if (isFromUser) {
            // Changes with isFromUser false are ignored entirely. Slider progress 0–100 becomes a
            // 0.0–1.0 fraction for listeners, for example 75 becomes 0.75.
            val param = panelParams[currentPanel] ?: return
            forEachListener { it.onParamValueChanged(param, progress / 100f) }
            syncSkinState()
        }
    }

    override fun onSkinPanelShown() {
        if (currentPanel is TeleBeautifyPanelSkinFragment) {
            forEachListener { it.onSkinPanelShown() }
            syncEffectView()
        }
    }

    override fun isSkinEnabled(): Boolean {
        // A null enabledState counts as disabled.
        return enabledState?.getValue(false) == true
    }

    override fun registerPanelParam(panel: Fragment, param: BeautifyOption?) {
        panelParams[panel] = param
        // Registering can change the parameter of the current panel, so the view is refreshed
        // right away.
        syncEffectView()
    }

    override fun updateBeautyParamValue(param: BeautifyOption, value: Any?, activeEffect: Boolean) {
        Logger6.logFormat(TAG, "updateBeautyParamValue: %s, %s", param.name(), value)
        if (activeEffect) {
            effectView?.onVideoEffectChanged(VideoEffectType.Beautify, true)
        }
        paramStore?.setParam(param, value)
        // for beauty enable state
        when {
            // The overall enabled state is Skin OR Filter; for example, skin off with filter on
            // still stores true.
            param == BeautyFilterFeature.Skin || param == BeautyFilterFeature.Filter -> {
                val skinEnable = ConvertUtil2.toBoolean(getBeautyParamValue(BeautyFilterFeature.Skin))
                val filterEnable = ConvertUtil2.toBoolean(getBeautyParamValue(BeautyFilterFeature.Filter))
                Logger6.logFormat(TAG, "skinEnable: %s, filterEnable: %s", skinEnable, filterEnable)
                enabledState?.setValue(skinEnable || filterEnable)
                syncEffectView()
                if (param == BeautyFilterFeature.Skin) {
                    if (skinEnable) ClickReporter.reportClick("turnOnBeauty_new2022") else ClickReporter.reportClick("turnOffBeauty_new2022")
                }
                if (param == BeautyFilterFeature.Filter) {
                    if (filterEnable) ClickReporter.reportClick("filter_new2022") else ClickReporter.reportClick("offFilter_new2022")
                }
            }
            // The when branches are exclusive, so flipping the Skin or Filter switch never fires
            // the one-time events. Once the filter event has been sent, a later non-null FilterLut
            // value falls through to the next branch and can fire the custom-beauty event.
            value != null && param == BeautyFilterParam.FilterLut && !(reportedBeautyEvent["filter_new2022"] ?: false) -> {
                reportedBeautyEvent["filter_new2022"] = true
                ClickReporter.reportClick("filter_new2022")
            }
            value != null && !(reportedBeautyEvent["customBeauty_new2022"] ?: false) -> {
                reportedBeautyEvent["customBeauty_new2022"] = true
                ClickReporter.reportClick("customBeauty_new2022")
            }
        }
        // The skin item state is refreshed for any BeautyFilterParam and for the Skin switch, but
        // not for the Filter switch.
        if (param is BeautyFilterParam || param == BeautyFilterFeature.Skin) syncSkinState()
    }

    override fun getBeautyParamValue(param: BeautifyOption): Any? {
        return paramStore?.getParam(param)
    }

    override fun addListener(listener: BeautifyEffectController.BeautifyEffectListener) {
        // Duplicate registrations are ignored, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: BeautifyEffectController.BeautifyEffectListener) {
        listeners.remove(listener)
    }

    private fun syncSkinState() {
        // Only a skin panel can report active items; any other panel, or none, reports the effect
        // as disabled.
        val skinPanel = currentPanel as? TeleBeautifyPanelSkinFragment
        effectView?.onEffectEnabled(skinPanel?.hasActiveSkinItem() ?: false)
    }

    private fun syncEffectView() {
        val skinParam = panelParams[currentPanel]
        // Skin shows as enabled only when all three hold: the active panel is a skin panel, it has
        // a registered parameter, and the Skin switch is on.
        val isSkinEnabled = currentPanel is TeleBeautifyPanelSkinFragment
                && skinParam != null
                && ConvertUtil2.toBoolean(getBeautyParamValue(BeautyFilterFeature.Skin))
        val skinIntensity: Int = if (skinParam != null) {
            // The stored value is expected as a Float fraction and is scaled to 0–100 before
            // rounding, for example 0.45 becomes 45. A missing or non-Float value gives 0.
            NumberHelper.roundToInt(((getBeautyParamValue(skinParam) as? Float) ?: 0f) * 100)
        } else 0
        effectView?.onEffectProgress(isSkinEnabled, skinIntensity)
    }

    private fun forEachListener(action: (l: BeautifyEffectController.BeautifyEffectListener) -> Unit) {
        listeners.forEach(action)
    }

    companion object {
        private const val TAG = "TeleBeautifyEffectPresenter"
    }
}
