/*
 * A share-dialog entry that sends a conference id to the in-app message forward page, not the
 * share text. Its label comes from a string resource, and its icon is borrowed once, in the
 * constructor, from the DingDing friend share unit.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog;
import com.alibaba.dingtalk.telebase.models.ConfInviteType;
import com.alibaba.laiwang.tide.share.business.BaseShareUnit;

public class DingTalkShareFunction extends ShareConfSelectDialog.BaseShareItem {
    /**
     * Stays 0 when the share unit or its info is missing.
     */
    private int iconRes;

    public DingTalkShareFunction(Activity activity) {
        super(activity, ConfInviteType.DINGTALK);
        BaseShareUnit dingDingShareUnit = ShareBridge2.createDingDingFriendShareUnit(activity);
        if (dingDingShareUnit != null && dingDingShareUnit.getmShareUnitInfo() != null) {
            iconRes = dingDingShareUnit.getmShareUnitInfo().getIcon();
        }
    }

    private static void sendShareIntent(Activity context, String cid) {
        // A dead activity ends the share silently, after the click has already been reported.
        if (!ActivityUtils.isActivityAlive(context))
            return;

        // The bundle carries the conference id plus an action key that marks the forward as a
        // conference share.
        Bundle bundle = new Bundle();
        bundle.putString("conferenceId", cid);
        bundle.putString("k_conf_action", "conf_action_share");
        IMUtils.navToMsgForwardPage(context, bundle, "intent_action_from_tele_conf", null);
    }

    @Override
    public void doShare(Activity activity, ShareConfSelectDialog.ShareData data) {
        // Only the conference id is checked; the share content is not used by this entry.
        if (TextUtils.isEmpty(data.getConfId())) {
            DDLog.c("ShareFunctionCard", "shareCard failed, confId is null");
            return;
        }
        ClickReporter.reportClick("conf_share_dingtalk");
        sendShareIntent(activity, data.getConfId());
    }

    @Override
    public String getLabel() {
        return StringResolver.getString(AppResources6.AppStringIds.dt_conf_share_conf_to_card);
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }
}
