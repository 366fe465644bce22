/*
 * An incoming call alert built on AvSession that carries an extra string. The string is passed
 * unchanged into the waiting intent and the call receiver. Constructing the session marks the
 * conference state active, and the title is the callee's nick followed by a fixed tip.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;

public class VoidConfSession extends AvSession {

    private UserIdentityObject callee;

    private String extra;

    /**
     * Returns null for a null callee. A null extra is allowed and is passed on as it is.
     */
    public static VoidConfSession create(UserIdentityObject callee, String extra) {
        if (callee == null) {
            return null;
        }
        return new VoidConfSession(callee, extra);
    }

    private VoidConfSession(UserIdentityObject callee, String extra) {
        super(callee.uid);
        this.callee = callee;
        this.extra = extra;

        ConferenceState.getInstance().setActive(true);
    }

    /**
     * Returns null when the callee has no nick. Otherwise the nick comes directly before the tip
     * text, with no separator.
     */
    @Override
    public String getTitle(Context context) {
        if (context == null || callee.nick == null) {
            return null;
        }

        return ConfTextUtils.concat(callee.nick, context.getString(ConfResources.StringIds.dt_conf_void_ding_tip));
    }

    /**
     * Skipped when the waiting screen is already shown or the context is null.
     */
    @Override
    public void enterConference(Context context) {
        if (context == null || context instanceof TeleConfWaitingActivity) {
            return;
        }

        CallLauncher.receiveCall(context, callee, extra);
    }

    @Override
    public Intent createIntent(Context context) {
        return CallLauncher.createWaitingIntent(context, callee, extra);
    }

}
