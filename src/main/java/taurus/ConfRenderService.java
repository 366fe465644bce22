/*
 * The session's render factory (IConfSession.getConnectionService), registered by ServiceHub for
 * ConfServiceLifecycle. Every render is a SmartConfRender bound to this session: the remote one
 * (MoziMemberItemView's "frame render") lets the SDK client pick the renderer by config, the plain
 * and local ones use the McsRenderImpl path.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class ConfRenderService extends BaseService implements ConfServiceLifecycle {

    @Override
    public MemberRender createRender(Context context) {
        return new SmartConfRender(context, getSession(), false);
    }

    @Override
    public MemberRender createLocalRender(Context context) {
        return new SmartConfRender(context, getSession(), false);
    }

    @Override
    public MemberRender createRemoteRender(Context context) {
        return new SmartConfRender(context, getSession(), true);
    }
}
