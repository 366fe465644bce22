/*
 * Registers the DingTalk card share entry under a plugin key with caching off; each createDialog
 * call builds a fresh DingTalkShareFunction for the given activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * 分享钉钉扩展点
 */
@RegisterPlugin(value = "and_tele_share_item_dingding_card", cacheType = PluginCacheType.NO_CACHE)
public class DingTalkShareItemPlugin implements ShareDialogProvider {
    @Override
    public ShareConfSelectDialog.ShareOption createDialog(Activity activity) {
        return new DingTalkShareFunction(activity);
    }
}
