/*
 * Popup item registered as "multi_language_setting_item" that opens the change-language page when
 * tapped.
 */
package taurus;

import android.view.View;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("multi_language_setting_item")
public class MultiLanguageSettingItem extends PopupItemProvider {
    @Override
    public PopupItemProvider.ItemInfo buildItem() {
        PopupItemProvider.ItemInfo itemInfo = new PopupItemProvider.ItemInfo();
        itemInfo.title = AppContext2.getContext().getString(R.string.user_change_language);
        // The item stays hidden unless the enable_multi_language flag resolves to true; false is
        // the fallback.
        itemInfo.visible = ConfigResolver.getBoolean(R.string.enable_multi_language, false);
        itemInfo.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates with the clicked view's own context rather than the application
                // context used for the title.
                Router.getInstance().build("/setting/change_language.html").navigation(v.getContext());
            }
        };
        return itemInfo;
    }
}
