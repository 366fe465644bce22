/*
 * Returns a new engine implementation on every call, typed as the engine interface.
 */
package taurus;

import com.dingtalk.mzwa.api.MzwaEngine;
import com.dingtalk.mzwa.impl.MzwaEngineImpl;

public class EngineFactory {
    public static MzwaEngine createEngine() {
        return new MzwaEngineImpl();
    }
}
