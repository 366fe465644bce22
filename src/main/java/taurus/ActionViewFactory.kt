/*
 * Builds the settings-screen action rows. createTextAction turns a JSON string for actionId into
 * an EpTextAction. The local value from ActionConfigLoader is passed as the default to the tenant
 * ConfigService lookup, and the result is parsed into a JsonAction. createActionView then turns an
 * EpSwitchAction or EpTextAction into a SettingItemView. Both row kinds are 56dp tall with
 * vertically centered content and the action's text as the primary title.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.alibaba.android.dingtalk.extension.action.EpAction
import com.alibaba.android.dingtalk.extension.action.EpSwitchAction
import com.alibaba.android.dingtalk.extension.action.EpTextAction
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.account.kit.utils.JsonAction
import com.alibaba.taurus.config.ConfigService

object ActionViewFactory {

    fun createTextAction(context: Activity, actionId: String): EpTextAction? {
        val localValue = ActionConfigLoader.loadString(context, actionId)
        val tenantConfig = ServiceLocator.getService(ConfigService::class.java)
        // The local value is only the fallback for the tenant lookup. If ConfigService is not
        // registered, configValue becomes an empty string and no action is built.
        val configValue = tenantConfig?.getStringForKey("tenant_config", actionId, localValue) ?: ""
        return if (configValue.isEmpty()) {
            null
        } else {
            // Any parse failure yields null instead of throwing, so callers see the same result as
            // for an empty config.
            return try {
                val action = JSON.parseObject(configValue, JsonAction::class.java)
                object : EpTextAction() {
                    override val visible: Boolean
                        get() = action.visible

                    // This getter is re-evaluated on every access. A null or empty url gives no
                    // listener, so createTextView leaves the row unclickable. A click asks
                    // TaurusWebContainer to replace the page with the url in the given Activity,
                    // and does nothing if that service is missing.
                    override val onClickListener: View.OnClickListener?
                        get() = if (TextUtils.isEmpty(action.url)) null else View.OnClickListener {
                            val container = ServiceLocator.getService(TaurusWebContainer::class.java)
                            container?.replacePage(context, action.url)
                        }
                    override val text: String
                        get() = action.text
                }
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Dispatch goes by runtime type, and the switch type is tested first. Any other EpAction gets
     * a bare SettingItemView with no title and no listeners.
     */
    fun createActionView(context: Context, action: EpAction): SettingItemView {
        return if (action is EpSwitchAction) {
            createSwitchView(context, action)
        } else if (action is EpTextAction) {
            createTextView(context, action)
        } else SettingItemView(context)
    }

    private fun createTextView(context: Context?, action: EpTextAction): SettingItemView{
        val view = SettingItemView(context)
        view.minimumHeight = DensityUtil.dp2px(context, 56f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.setTextTitlePrimary(action.text)
        // 点击时再取监听器，保证拿到的是当前的
        if (action.onClickListener != null) {
            view.setOnClickListener { action.onClickListener?.onClick(it) }
        }
        return view
    }

    private fun createSwitchView(context: Context?, action: EpSwitchAction): SettingItemView{
        val view = SettingItemView(context)
        view.minimumHeight = DensityUtil.dp2px(context, 56f)
        view.gravity = Gravity.CENTER_VERTICAL
        view.setTextTitlePrimary(action.text)
        // Switch rows hide the arrow and show the toggle. The checked state is copied from
        // isChecked only once, at build time.
        view.setRightArrowVisible(false)
        view.setBtnToggleVisible(true)
        view.setBtnChecked(action.isChecked)
        // Each listener is attached only if it is non-null when the view is built. The wrapper
        // re-reads the action's listener on every event.
        if (action.onCheckedChangeListener != null) {
            view.setBtnOnCheckedChangeListener { compoundButton, b ->
                action.onCheckedChangeListener?.onCheckedChanged(compoundButton, b)
            }
        }
        if (action.switchOnClickListener != null) {
            view.setBtnOnClickListener { action.switchOnClickListener?.onClick(it) }
        }
        return view
    }

}
