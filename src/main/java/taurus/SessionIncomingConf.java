/*
 * Adapts a conference session to IncomingConf so the manager and the notifier can treat it like
 * any incoming call. startIncoming subscribes to session state changes. Leaving the Incoming state
 * dismisses the object, which also unsubscribes it. The title comes from the first available of:
 * the caller, another member, the conference title, then the encryption label.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class SessionIncomingConf extends IncomingConf implements IConfSession.StateListener {

    private final IConfSession session;
    private final UserInfo2 callerInfo;

    /**
     * Returns null for a null session. callerInfo may be null, which makes getTitle fall back to
     * session data.
     */
    public static SessionIncomingConf create(IConfSession session, UserInfo2 callerInfo) {
        if (session == null) {
            return null;
        } else {
            return new SessionIncomingConf(session, callerInfo);
        }
    }

    private SessionIncomingConf(IConfSession session, UserInfo2 callerInfo) {
        this.session = session;
        this.callerInfo = callerInfo;
    }

    @Override
    public boolean isMuted() {
        return ConfUtils2.isInfoFlagX(session);
    }

    @Override
    public boolean usesChannelNotify() {
        // 仅Android-O以上使用NotificationChannel来播放振铃
        return TeleIncomingManager.getInstance().isOreoOrLater();
    }

    /**
     * Must be called before state changes can dismiss this object; dismiss removes the listener
     * again.
     */
    @Override
    public void startIncoming() {
        session.addStateListener(this);
    }

    @Override
    public String getTitle(Context context) {
        if (context == null) {
            return null;
        }

        if (callerInfo != null) {
            // A void ding shows the caller name plus a tip string. Any other call shows the
            // formatted incoming text followed by the conference type in brackets.
            if (ConfUtils2.isInfoFlagD(session)) {
                return StringUtils2.join(new String[]{callerInfo.getDisplayName(),
                        context.getString(AppResources4.StringIds.dt_conf_void_ding_tip)});
            } else {
                return StringUtils2.join(new String[]{context.getString(
                        AppResources4.StringIds.dt_conf_incoming_notification, callerInfo.getDisplayName()),
                        "[", ConfTextHelper.getConfTypeName(session), "]"});
            }
        }

        if (ConfUtils2.hasOtherMembers(session)) {
            // Without caller info, the first member who is not the local user names the call.
            ConfMember member = session.findMember(new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember member) {
                    return member != null && !member.isSelf();
                }
            });
            if (member != null) {
                String userName = member.getAgent().userNick;
                return StringUtils2.join(new String[]{context.getString(
                        AppResources4.StringIds.dt_conf_incoming_notification, userName),
                        "[", ConfTextHelper.getConfTypeName(session), "]"});
            }
        }

        if (session.getConfInfo() != null && !StringUtils2.isEmpty(session.getConfInfo().getMeetingNo())) {
            return session.getConfInfo().getMeetingNo();
        }

        // Last fallback, used when there is neither another member nor a non-empty conference
        // title.
        return ConfTextHelper.getEncryptionLabel(session);
    }

    @Override
    public void enterConference(Context context) {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null || lifecycleMonitor.isBackground()
                || lifecycleMonitor.getForegroundTopActivity() instanceof TeleVideoConfActivity
                || !TeleIncomingViewStateProxy.of(session).isFloatEnabled()) {
            // 仅在app回到前台，且不在视频会议界面时，判断当前是否需要显示悬浮窗
            // 若显示悬浮窗，则不调起视频会议界面
            VideoConfNavigator.getInstance().resumeActiveConf(context);
        } else {
            // 当前是悬浮窗状态，显示悬浮窗
            FloatManagerHost.getInstance().show();
        }
    }

    @Override
    public Intent createIntent(Context context) {
        return VideoConfNavigator.getInstance().buildVideoConfIntent2(context, session);
    }

    @Override
    public void dismiss() {
        // Listeners are notified first, then the session listener is removed, so later state
        // changes no longer reach this object.
        super.dismiss();
        session.removeStateListener(this);
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        // Any new state other than Incoming dismisses the prompt.
        if (newState != IConfSession.ConfState.Incoming) {
            dismiss();
        }
    }

    @Override
    public boolean isRingEnabled() {
        return false;
    }
}
