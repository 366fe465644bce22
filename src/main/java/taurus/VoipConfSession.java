/*
 * An incoming multi-party VoIP conference alert built on AvSession. It keeps the conference type,
 * the caller and the invitee list, and reports an alert with the caller's uid when constructed.
 * The same stored values are used to build the launch intent and to join the conference.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.activities.TeleVoipConfRunningActivity;

import java.util.List;

public class VoipConfSession extends AvSession {

    /**
     * Passed unchanged to CallLauncher both when building the intent and when joining.
     */
    private int confType;

    private List<UserIdentityObject> invitees;

    private UserIdentityObject caller;

    /**
     * Returns null when the caller or the invitee list is null. The list is stored as given, not
     * copied.
     */
    public static VoipConfSession create(int type,
                                         UserIdentityObject caller,
                                         List<UserIdentityObject> invitees) {
        if (caller == null || invitees == null) {
            return null;
        }

        return new VoipConfSession(type, caller, invitees);
    }

    private VoipConfSession(int type,
                            UserIdentityObject caller,
                            List<UserIdentityObject> invitees) {
        super(caller.uid);
        this.confType = type;
        this.caller = caller;
        this.invitees = invitees;

        TeleAlertStatistic.getInstance().onLwpAlert("voip_conf", String.valueOf(caller.uid),
                0L);
    }

    @Override
    public Intent createIntent(Context context) {
        return CallLauncher.createVoipConfIntent(context, confType, caller, invitees);
    }

    /**
     * Skipped when the running VoIP conference screen is already the context, and also for a null
     * context.
     */
    @Override
    public void enterConference(Context context) {
        if (context == null || context instanceof TeleVoipConfRunningActivity) {
            return;
        }

        CallLauncher.receiveVoipConf(true, 0, confType, caller, invitees);
    }

    /**
     * Combines the incoming-call text with the caller's nick and a bracketed conference-type
     * label.
     */
    @Override
    public String getTitle(Context context) {
        if (context == null || caller == null) {
            return null;
        }

        return StringUtils3.concat(context.getString(ConfResources.StringIds.dt_conf_incoming_notification,
                caller.nick),
                "[",context.getString(ConfResources.StringIds.dt_conference_history_conferencetype_voipoto_conftitle_ext),
                "]");

    }
}
