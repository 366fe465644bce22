/*
 * Menu entry for inviting members. It is enabled when isInfoFlagA or isInfoFlagZ holds and hidden
 * when ConfUtils3.isCloudRecordOn is false.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

/**
 * 邀请：邀请
 */
public class InviteMenu extends ConfFeatureBase {

    @Override
    public boolean isHidden(IConfSession confSession) {
        return !ConfUtils3.isCloudRecordOn(confSession);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        return ConfUtils3.isInfoFlagA(confSession) || ConfUtils3.isInfoFlagZ(confSession);
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Invite)
                .setTitle(R.string.TL_person_add_24)
                .setSubtitle(R.string.conf_txt_invite_user_text)
                .build();
    }

    @Override
    public void onClick(IConfSession confSession, Context context, BaseInflatedView.InitContext initContext) {
        // 自行埋点
        ClickReporter.reportSpmClick("a21hs.b61281006", "invite");

        // While the waiting-room prompt applies, inviting is refused with a toast and nothing else
        // happens.
        if (WaitingRoomUtils.canShowWaitingRoomPrompt(confSession)) {
            WaitingRoomUtils.showInviteDisabledToast();
            return;
        }

        // The context must be an Activity for this cast. The invite runs through a PSTN check with
        // a null argument.
        InviteMemberOperation inviteOp = new InviteMemberOperation((Activity) context, confSession);
        inviteOp.inviteWithPstnCheck(null);
    }
}
