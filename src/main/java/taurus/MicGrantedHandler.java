/*
 * Keeps the local member's mute state in step with the mic_granted value on that member's remote
 * extension. attach stores the session and then passes this handler to the extension's a; destroy
 * passes it to b. Each onValueSet for mic_granted, while the conference is Running, calls
 * MuteOnJoinUtils.setMuted for the local member. The muted flag it passes is the result of
 * hasMicGranted, with a Mic_Host cause.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class MicGrantedHandler extends BaseService implements PropertyStore.KeyValueListener{
    private IConfSession confSession;

    private void bindSession(IConfSession iConfSession) {
        this.confSession = iConfSession;
    }


    @Override
    public void attach(Context context, IConfSession iConfSession) {
        super.attach(context, iConfSession);
        bindSession(iConfSession);
        registerExtension();
    }

    /**
     * Every link in the session-to-extension chain is checked, so an attach that happens before a
     * local member exists registers nothing.
     */
    private void registerExtension() {
        if (null != confSession
            && null != confSession.getSelf()
            && null != confSession.getSelf().getRemoteExtension()) {
            confSession.getSelf().getRemoteExtension().a(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != confSession
                && null != confSession.getSelf()
                && null != confSession.getSelf().getRemoteExtension()) {
            confSession.getSelf().getRemoteExtension().b(this);
        }
    }

    /**
     * Other keys, a missing session, or a conference not in the Running state leave the mute state
     * untouched.
     */
    @Override
    public void onValueSet(String s, String s1) {
        if (null == confSession) {
            return;
        }
        if ("mic_granted".equals(s)) {
            if (confSession.getState() != IConfSession.ConfState.Running) {
                return;
            }
            if (ConfMemberUtil.hasMicGranted(confSession.getSelf())) {
                MuteOnJoinUtils.setMuted(confSession, true, new MemberStateInfo(ConfMember.StateCause.Mic_Host));
            } else {
                MuteOnJoinUtils.setMuted(confSession, false, new MemberStateInfo(ConfMember.StateCause.Mic_Host));
            }
        }
    }
}
