/*
 * Sends the share text to WeChat friends. The share unit is used only in the constructor to read
 * its icon; sharing goes through shareTextToWeiXin directly.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.telebase.models.ConfInviteType;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;

/**
 * 分享到微信
 */
public class WeixinShareFunction extends ShareConfSelectDialog.BaseShareItem {
    /**
     * Stays 0 when the share unit or its info is missing.
     */
    private int iconRes;

    public WeixinShareFunction(Activity activity) {
        super(activity, ConfInviteType.WEIXIN);
        BaseShareUnit weixinFriendShareUnit = ShareBridge2.createWeixinFriendShareUnit(activity);
        if (weixinFriendShareUnit != null && weixinFriendShareUnit.getmShareUnitInfo() != null) {
            iconRes = weixinFriendShareUnit.getmShareUnitInfo().getIcon();
        }
    }

    @Override
    public void doShare(Activity activity, ShareConfSelectDialog.ShareData data) {
        if (StringUtils2.isEmpty(data.getContent())) {
            DDLog.c("ShareFunctionWeixin", "share by weixin failed, msg is null");
            return;
        }
        ClickReporter.reportClick("conf_share_weixin");
        // No ShareInfo is built here; the text is passed straight through with null and false.
        ShareBridge2.shareTextToWeiXin(activity, null, data.getContent(), false);
    }

    @Override
    public String getLabel() {
        return StringResolver.getString(AppResources6.AppStringIds.dt_conf_share_conf_to_weixin);
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

}
