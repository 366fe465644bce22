/*
 * Sends the share text through an SMS share unit that is created once in the constructor and
 * reused for every share and for the icon.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.telebase.models.ConfInviteType;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;
import com.alibaba.laiwang.tide.share.business.ShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享到短信
 */
public class SmsShareFunction extends ShareConfSelectDialog.BaseShareItem {

    private BaseShareUnit shareUnit;

    public SmsShareFunction(Activity activity) {
        super(activity, ConfInviteType.SMS);
        shareUnit = ShareBridge2.createSmsShareUnit(activity);
    }

    @Override
    public void doShare(Activity activity, ShareConfSelectDialog.ShareData data) {
        // Empty content stops the share before the click is reported.
        if (StringUtils2.isEmpty(data.getContent())) {
            DDLog.c("ShareFunctionSms", "share by sms failed, msg is null");
            return;
        }
        ClickReporter.reportClick("conf_share_sms");
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareType(1);
        Map<String, String> param = new HashMap<String, String>();
        // The text travels in the extension map under sms_content rather than in the content field
        // used by the QQ share.
        param.put("sms_content", data.getContent());
        shareInfo.setExtention(param);
        ShareBridge2.doShare2(activity, shareUnit, shareInfo);
    }

    @Override
    public String getLabel() {
        return StringResolver.getString(AppResources6.AppStringIds.dt_conf_share_conf_to_sms);
    }


    @Override
    public int getIconRes() {
        // Returns 0 when the unit carries no share info.
        return shareUnit.getmShareUnitInfo() == null ? 0 : shareUnit.getmShareUnitInfo().getIcon();
    }
}
