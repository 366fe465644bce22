/*
 * Builds the media policy (ConfLayout) of a session from its conference type, scene and engine;
 * sessions rebuild it whenever the type or scene changes. The session config that callers pass
 * along decides nothing in the policy.
 */
package taurus;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfType;

public final class ConfBizDelegateFactory {

    private ConfBizDelegateFactory() {
    }

    public static ConfLayout create(ConfType confType, String scene, EngineType engineType, SessionConfig sessionConfig) {
        return new ConfLayout(confType, scene, engineType);
    }
}
