/*
 * Builds settings-list rows from extension actions, where text actions can be driven by JSON
 * stored under the "tenant_config" module of ConfigService. getTenantAction uses the string
 * resource named by the actionId as the fallback, asks the config service for an override and
 * parses the result into a JsonAction. createTextAction wraps that result in a JsonTextAction.
 * createSettingItem then turns any EpAction into a SettingItemView, choosing a switch row or a
 * text row by its runtime type.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import com.alibaba.android.dingtalk.extension.action.EpAction
import com.alibaba.android.dingtalk.extension.action.EpSwitchAction
import com.alibaba.android.dingtalk.extension.action.EpTextAction
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.kit.utils.JsonAction

object TenantActionFactory{

    /**
     * 获取tenant去config后台动态配置的组件活动
     * @param actionId 需要和tenant_config配置的key一致
     */
    fun getTenantAction(context: Context, actionId:String): JsonAction? {
        // The actionId doubles as a string resource name; if no such resource exists,
        // ResourceUtils3 returns an empty string, which becomes the config default.
        val defaultAction = ResourceUtils3.getString(context, actionId)
        val configStr = ServiceLocator2.getService(ConfigService::class.java)?.getStringForKey(
            "tenant_config",
            actionId,
            defaultAction
        ) ?: ""
        // An empty string results when the service is absent or both config and resource are
        // empty; malformed JSON also yields null instead of throwing.
        return if (TextUtils.isEmpty(configStr)) {
            null
        }else {
            try {
                JSON.parseObject(configStr, JsonAction::class.java)
            }catch (e: Exception) {
                null
            }
        }
    }

    /**
     * @param actionId 需要和[getTenantAction]的actionId一致
     */
    fun createTextAction(context: Context, actionId: String): EpTextAction {
        val action = getTenantAction(context, actionId)
        return JsonTextAction(action, context)
    }

    fun createSettingItem(context: Context, action: EpAction) : SettingItemView{
        // EpSwitchAction is checked first, so a type that is both gets a switch row; any other
        // action gets a blank SettingItemView.
        if (action is EpSwitchAction) {
            return createSwitchItem(context, action)
        }else if (action is EpTextAction) {
            return createTextItem(context, action)
        }
        return SettingItemView(context)
    }

    private fun createTextItem(context: Context, action: EpTextAction): SettingItemView {
        val layout = SettingItemView(context)
        // Both row builders use the same 56dp minimum height with vertically centred content, so
        // text and switch rows line up.
        layout.setMinimumHeight(DensityUtil2.dp2px(context, 56f))
        layout.gravity = Gravity.CENTER_VERTICAL

        layout.setTextTitlePrimary(action.text)
        if (action.onClickListener != null) {
            // The listener is read again on each click, so a null at click time is tolerated.
            layout.setOnClickListener {
                action.onClickListener?.onClick(it)
            }
        }
        return layout
    }

    private fun createSwitchItem(context: Context, action: EpSwitchAction): SettingItemView {
        val layout = SettingItemView(context)
        layout.setMinimumHeight(DensityUtil2.dp2px(context, 56f))
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setTextTitlePrimary(action.text)

        // Switch rows hide the arrow and show the toggle, seeded from isChecked; toggle state
        // changes and toggle clicks go to separate listeners.
        layout.setRightArrowVisible(false)
        layout.setBtnToggleVisible(true)
        layout.setBtnChecked(action.isChecked)
        if (action.onCheckedChangeListener != null) {
            layout.setBtnOnCheckedChangeListener { buttonView, isChecked ->
                action.onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
            }
        }
        if (action.switchOnClickListener != null) {
            layout.setBtnOnClickListener {
                action.switchOnClickListener?.onClick(it)
            }
        }
        return layout
    }
}
