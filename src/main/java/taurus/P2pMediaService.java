/*
 * Passes a long value to the P2PClient of the attached P2pSession through setVersion.
 * getAttributes always returns null.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import java.util.Map;

import owt.p2p.P2PClient;

@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class P2pMediaService extends BaseService implements ConfAttributeService {

    private P2PClient p2pClient;

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);

        // For any other session type castOrNull gives null, p2pClient stays null, and setVersion
        // does nothing.
        P2pSession p2pSession = CastUtils.castOrNull(session, P2pSession.class);

        if (p2pSession != null) {
            this.p2pClient = p2pSession.getP2pClient();
        }
    }

    @Override
    public void setVersion(long statsInterval) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        P2PClient client = this.p2pClient;
        if (client != null) {
            client.setStatsInterval(statsInterval);
        }
    }

    @Override
    public Map<String, String> getAttributes() {
        return null;
    }
}
