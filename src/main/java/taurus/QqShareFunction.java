/*
 * Sends the share text through a QQ friend share unit that is created once in the constructor and
 * reused for every share and for the icon.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.telebase.models.ConfInviteType;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;

/**
 * 分享到QQ
 */
public class QqShareFunction extends ShareConfSelectDialog.BaseShareItem {

    private BaseShareUnit shareUnit;

    public QqShareFunction(Activity activity) {
        super(activity, ConfInviteType.QQ);
        shareUnit = ShareBridge2.createQQFriendShareUnit(activity);
    }

    @Override
    public void doShare(Activity activity, ShareConfSelectDialog.ShareData data) {
        // Empty content stops the share before the click is reported.
        if (StringUtils2.isEmpty(data.getContent())) {
            DDLog.c("ShareFunctionQQ", "share by qq failed, msg is null");
            return;
        }
        ClickReporter.reportClick("conf_share_qq");
        ShareInfo  shareInfo = new ShareInfo();
        shareInfo.setShareType(1);
        // The text goes in the content field, unlike the SMS share, which uses the extension map.
        shareInfo.setContent(data.getContent());
        ShareBridge2.doShare2(activity, shareUnit, shareInfo);
    }

    @Override
    public String getLabel() {
        return StringResolver.getString(AppResources6.AppStringIds.dt_conf_share_conf_to_qq);
    }

    @Override
    public int getIconRes() {
        // Returns 0 when the unit carries no share info.
        return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
    }
}
