/*
 * An item extension of the account-setting page (AccountSettingContainer's "account_setting_items"
 * slot): onCreate gives the model of the row it shows, onDestroy lets it release what it holds.
 * ItemModel is that row: whether it is shown, its title and what a tap on it does.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.ViewObject;

public abstract class ExtensionBase {

    public static class ItemModel extends ViewObject {
        private static final long serialVersionUID = 1L;

        public String title;
        public transient View.OnClickListener clickListener;
    }

    public abstract ViewObject onCreate();

    public abstract void onDestroy();
}
