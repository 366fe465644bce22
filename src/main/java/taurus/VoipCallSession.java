/*
 * An incoming one-to-one VoIP call alert built on AvSession. Creating it marks the conference
 * state active and reports an alert to CallReporter with the callee's uid. The title, the entry
 * action and the launch intent all come from the stored callee.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;

public class VoipCallSession extends AvSession {

    /**
     * Returns null for a null callee. The constructor reads callee.uid, so a non-null callee is
     * required.
     */
    public static VoipCallSession create(UserIdentityObject callee) {
        if (callee == null) {
            return null;
        }
        return new VoipCallSession(callee);
    }

    protected VoipCallSession(UserIdentityObject callee) {
        super(callee.uid);
        this.callee = callee;

        ConferenceState.getInstance().setActive(true);

        TeleAlertStatistic.getInstance().onLwpAlert("voip_call", String.valueOf(callee.uid),
                0L);

    }

    private UserIdentityObject callee;

    @Override
    public String getTitle(Context context) {
        // Returns null when the callee has no nick, so no title is built with a missing name.
        if (context == null || callee.nick == null) {
            return null;
        }
        return StringUtils3.concat(context.getString(ConfResources.StringIds.dt_conf_incoming_notification,callee.nick),
                "[", context.getString(ConfResources.StringIds.dt_conference_start_btntitle_voip_ext), "]");
    }

    /**
     * Skipped when the waiting screen is already showing. Otherwise it starts the notification
     * service for the callee before launching the call.
     */
    @Override
    public void enterConference(Context context) {

        if (context == null || context instanceof TeleConfWaitingActivity) {
            return;
        }
        ConfNotificationStarter.startNotificationService(callee);
        CallLauncher.receiveCallNoExtra(context, callee);
    }

    @Override
    public Intent createIntent(Context context) {
        return CallLauncher.createWaitingIntentForUser(context, callee);
    }
}
