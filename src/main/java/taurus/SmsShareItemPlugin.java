/*
 * Registers the SMS share entry under a plugin key with caching off; each createDialog call builds
 * a fresh SmsShareFunction for the given activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 调用分享短信的扩展点
 */
@RegisterPlugin(value = "and_tele_share_item_sms", cacheType = PluginCacheType.NO_CACHE)
public class SmsShareItemPlugin implements ShareDialogProvider {
    @Override
    public ShareConfSelectDialog.ShareOption createDialog(Activity activity) {
        return new SmsShareFunction(activity);
    }
}
