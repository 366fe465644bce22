/*
 * Receives conference push events and passes P2P online signaling to the attached P2pSession.
 * attach registers this handler with the global ConfPushEventDispatcher, and destroy unregisters
 * it. Each matching event is converted to P2pSignaling by P2pConverter before being forwarded.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;

@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class P2pOnlineSignalService extends BaseService implements ConfPushEventDispatcher.ConfPushEventHandler {
    private P2pSession p2pSession;

    @Override
    public void attach(Context context, IConfSession sessionContext) {
        super.attach(context, sessionContext);

        // For any other session type, requireWithGrayPolicy reports the mismatch and p2pSession
        // stays null. The handler is still registered, but onPushEvent ignores every event.
        if (sessionContext instanceof P2pSession) {
            p2pSession = (P2pSession) sessionContext;
        } else {
            RuntimeChecks.requireWithGrayPolicy(false, "P2pOnlineSignalPushService confSession is not P2pSession");
        }

        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
    }

    @Override
    public void onPushEvent(ConfPushEvent event) {
        if (event == null || p2pSession == null) {
            return;
        }
        // P2P online signaling push
        if (event.eventType != 1002) {
            return;
        }
        // An event with the right type but a different class is dropped.
        ConfPushEvent.P2pOnlineSignalPushEvent pushEvent = CastUtils.castOrNull(event, ConfPushEvent.P2pOnlineSignalPushEvent.class);
        if (pushEvent == null) {
            return;
        }

        // If signalingMode is null the converter returns null, and that null is what gets
        // forwarded.
        p2pSession.forwardSignaling(P2pConverter.toP2pSignaling(pushEvent.signalingMode));
    }
}
