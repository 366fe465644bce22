/*
 * Supplies session-level attributes as string pairs and forwards the SDK version to the network
 * monitor's SDK client. Attributes are read from the network monitor once and cached, so later
 * changes to its configuration are not seen by callers.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import java.util.HashMap;
import java.util.Map;

import owt.base.OwtSessionConfig;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.MCS)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class SessionConfigProvider extends BaseService implements ConfAttributeService {

    private Map<String, String> paramsCache;
    private IConfSession confSession;

    private void setConfSession(IConfSession session) {
        confSession = session;
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        setConfSession(session);
    }

    @Override
    public void setVersion(long sdkVersion) {
        // Each link of the chain is checked, so setVersion is silently skipped when the session,
        // the monitor or the client is missing.
        if (confSession != null
                && confSession.getNetworkMonitor() != null
                && confSession.getNetworkMonitor().getSdkClient() != null) {
            confSession.getNetworkMonitor().getSdkClient().setVersion(sdkVersion);
        }
    }

    @Override
    public Map<String, String> getAttributes() {
        // The first result is cached for the life of this instance. Even an empty map, built when
        // the monitor is null, is returned from then on.
        if (paramsCache != null) {
            return paramsCache;
        }

        McsClient mcsClient = confSession.getNetworkMonitor();
        Map<String, String> attributes = new HashMap<String, String>();

        if (mcsClient != null) {
            // Boolean settings are encoded as "1" for true and "0" for false.
            attributes.put("use_multi_process", mcsClient.getConnectionConfig().enableMultiProcess ? "1" : "0");
            attributes.put(OwtSessionConfig.GrayKey.OPT_EGL_RENDER_LIFECYCLE.key,
                    mcsClient.getSessionConfig().getProperty(OwtSessionConfig.GrayKey.OPT_EGL_RENDER_LIFECYCLE) ? "1" : "0");
        }

        paramsCache = attributes;
        return paramsCache;
    }
}
