/*
 * Single instance that implements the conference call actions by forwarding each call to a
 * ConfCallActions delegate chosen by configuration. The constructor loads the config under the
 * container key and reads the getProxy slot once through ConfigReader. Every method checks for a
 * delegate first and otherwise returns a fixed fallback: null for objects, false for booleans,
 * nothing for void actions. Callers therefore have to handle null results and false answers as "no
 * implementation" as well as genuine states.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;

import java.util.List;

@RegisterContainer("and_tele_main_interface_proxy")
public class TeleMainInterfaceProxy implements ConfCallActions, RawConfigAware {

    private RawConfig config;

    /**
     * Stays null when configuration names no implementation; setRawConfig later does not rebuild
     * it.
     */
    private ConfCallActions delegate;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.config = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.config;
    }

    public static TeleMainInterfaceProxy getInstance() {
        return InstanceHolder.instance;
    }

    private TeleMainInterfaceProxy() {
        ConfigManager3 instance = ConfigManager3.getInstance();
        RawConfig config = null;
        if (instance != null) {
            config = instance.getConfig("and_tele_main_interface_proxy");
        }
        this.config = config;
        // Ordered after the config assignment because createProxy reads this.config.
        this.delegate = this.createProxy();
    }

    @Slot(
            value = "getProxy",
            defaultValue = SlotDefaultValue.EMPTY,
            description = ""
    )
    ConfCallActions createProxy() {
        // ConfigReader looks up the getProxy slot in this.config, which may be null when no config
        // manager exists.
        return ConfigReader.read(this.config, "getProxy", this, "", ConfCallActions.class, false);
    }

    @Override
    public TeleConfCommonConsts.VoipStateType getVoipState(int h) {
        // The VoipStateType result is null without a delegate, so callers must not assume a state
        // is always returned.
        if (this.delegate != null) {
            return this.delegate.getVoipState(h);
        }
        return null;
    }

    @Override
    public boolean isInConf() {
        // Without a delegate, isInConf, isHost and isRecording all answer false, which cannot be
        // told apart from a genuine "no".
        if (this.delegate != null) {
            return this.delegate.isInConf();
        }
        return false;
    }

    @Override
    public boolean isHost() {
        if (this.delegate != null) {
            return this.delegate.isHost();
        }
        return false;
    }

    @Override
    public boolean isRecording() {
        if (this.delegate != null) {
            return this.delegate.isRecording();
        }
        return false;
    }

    @Override
    public void inviteUsers(final Context context, final List<UserIdentityObject> list, final Bundle bundle) {
        if (this.delegate != null) {
            // Void actions such as inviting, ending, resetting and notification toggling are
            // silently dropped when no delegate exists.
            this.delegate.inviteUsers(context, list, bundle);
        }
    }

    @Override
    public void end() {
        if (this.delegate != null) {
            this.delegate.end();
        }
    }

    @Override
    public void reset() {
        if (this.delegate != null) {
            this.delegate.reset();
        }
    }

    @Override
    public void setNotificationEnabled(final IncomingConf conf, final boolean enabled) {
        if (this.delegate != null) {
            this.delegate.setNotificationEnabled(conf, enabled);
        }
    }

    @Override
    public IncomingConf callUser(final UserIdentityObject user, final String biz) {
        // Each call-starting method returns null without a delegate, meaning no IncomingConf was
        // created and nothing was dialed.
        if (this.delegate != null) {
            return this.delegate.callUser(user, biz);
        }
        return null;
    }

    @Override
    public IncomingConf callUser(final UserIdentityObject userIdentityObject) {
        if (this.delegate != null) {
            return this.delegate.callUser(userIdentityObject);
        }
        return null;
    }

    @Override
    public IncomingConf createCall(final int confType, final UserIdentityObject user, final List<UserIdentityObject> list) {
        if (this.delegate != null) {
            return this.delegate.createCall(confType, user, list);
        }
        return null;
    }

    @Override
    public IncomingConf joinByInvite(final VideoConfInviteObject videoConfInviteObject, final Bundle bundle) {
        if (this.delegate != null) {
            return this.delegate.joinByInvite(videoConfInviteObject, bundle);
        }
        return null;
    }

    @Override
    public void showPanel(final Context context, final TeleConfMenuManager.CallActionParams callActionParams) {
        // Shows nothing when no delegate is configured.
        if (this.delegate != null) {
            this.delegate.showPanel(context, callActionParams);
        }
    }

    /**
     * The static block runs once, on the first getInstance call, so all callers share one
     * delegate.
     */
    static class InstanceHolder {
        private static final TeleMainInterfaceProxy instance;

        static {
            instance = new TeleMainInterfaceProxy();
        }
    }
}
