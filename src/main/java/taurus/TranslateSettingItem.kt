/*
 * Popup setting item for the translation language. Its title comes from a string resource, it is
 * shown only when TranslateHelper reports translation enabled, and a click opens the language page
 * route.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("translate_language_setting_item")
open class TranslateSettingItem : PopupItemProvider() {
    
    override fun buildItem(): PopupItemProvider.ItemInfo {
        val itemInfo = PopupItemProvider.ItemInfo()
        itemInfo.title = AppContext.getApplication().getString(StringRes.string.translation_setting_title)
        // Visibility is computed once, when buildItem runs.
        itemInfo.visible = TranslateHelper.isTranslateEnabled()
        itemInfo.clickListener = TranslateLinkClickListener
        return itemInfo
    }
    
    /**
     * One shared listener with no state; the clicked view is ignored.
     */
    private object TranslateLinkClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            Router.getInstance()
                .route(TranslateHelper.LANGUAGE_PAGE_URL)
                .navigation()
        }
    }
}
