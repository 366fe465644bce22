/*
 * Registers a share-dialog entry that gives back a ShareFunctionCard, typed as
 * ShareConfSelectDialogV3.ShareFunction, for the activity that asks for it.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.android.teleplugin.share.international.function.ShareFunctionCard;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "and_lite_tele_share_item_dingding_card", cacheType = PluginCacheType.NO_CACHE)
public class ShareCardPlugin implements ShareDialogProviderV3 {
    @Override
    public ShareConfSelectDialogV3.ShareFunction createDialog(Activity activity) {
        // A new item is built on every call and tied to the activity passed in.
        return new ShareFunctionCard(activity);
    }
}
