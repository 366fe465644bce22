/*
 * Chooses which CloudCallApi implementation serves a conference session.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfSessionFactory2 {

    public static CloudCallApi create(IConfSession confSession) {
        // Only a cloud-call session gets CloudConfSession; a null
        // session or null info falls back.
        if (confSession == null || confSession.getConfInfo() == null ||
                !confSession.getConfInfo().isCloudCall()) {
            return new MoziConfRpcServiceImpl(confSession);
        }
        return new CloudConfSession(confSession);
    }

}
