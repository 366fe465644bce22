/*
 * An item extension of the account-setting page (AccountSettingContainer's items): onCreate gives
 * the row's model (shown or not, its primary and secondary title, what a tap does), then the page
 * hands the extension the ViewContext of its row, through which it updates the row later.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalk.extension.action.ViewContext;
import com.alibaba.android.dingtalk.extension.action.ViewObject;

public abstract class AccountSettingExt extends ExtensionBase {

    public static class AccountSettingItemModel extends ViewObject {
        private static final long serialVersionUID = 1L;

        public String titlePrimary;
        public String titleSecondary;
        public transient View.OnClickListener onClickListener;
    }

    @Override
    public abstract AccountSettingItemModel onCreate();

    public abstract void onCreateViewContext(ViewContext viewContext);
}
