/*
 * A view extension of a host page: an item of the account-setting page (AccountSettingContainer's
 * "account_setting_items" slot) or an entry of the message home's top bar. onCreate gives the
 * model of what it shows, onDestroy lets it release what it holds. ItemModel is a settings row
 * (whether it is shown, its title, what a tap does); TopBarModel a top-bar entry, with its icon.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.android.dingtalk.extension.action.ViewObject;

public abstract class ExtensionBase {

    public static class ItemModel extends ViewObject {
        private static final long serialVersionUID = 1L;

        public String title;
        public transient View.OnClickListener clickListener;
    }

    public static class TopBarModel extends ViewObject {
        private static final long serialVersionUID = 1L;

        public String title;
        public transient Drawable icon;
        public transient View.OnClickListener clickListener;
    }

    public abstract ViewObject onCreate();

    public abstract void onDestroy();
}
