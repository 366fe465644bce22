/*
 * Registers a share-dialog entry that returns a new ShareFunctionEmail for the calling activity.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3;
import com.alibaba.android.teleplugin.share.international.function.ShareFunctionEmail;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * Unlike the sibling share items, this one is registered without an explicit cacheType.
 */
@RegisterPlugin("and_lite_tele_share_item_email")
public class ShareEmailPlugin implements ShareDialogProviderV3 {
    @Override
    public ShareConfSelectDialogV3.ShareFunction createDialog(Activity activity) {
        return new ShareFunctionEmail(activity);
    }
}
