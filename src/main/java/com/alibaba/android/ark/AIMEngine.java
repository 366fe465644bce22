/*
 * Stand-in for the IM engine (AIM), a native messaging engine that talks to the IM server over its
 * own long-lived connection, which this build cannot run. The engine hands out one manager per
 * user; the managers' services exist so the app's code runs, and every request that would need
 * the server answers with an AIMError (no success is reported that did not happen).
 */
package com.alibaba.android.ark;

import java.util.HashMap;
import java.util.Map;

public class AIMEngine {

    private static final AIMEngine INSTANCE = new AIMEngine();

    private final Map<AIMUserId, AIMManager> mManagers = new HashMap<>();
    private final AIMSettingService mSettingService = new AIMSettingService();

    public static AIMEngine GetAIMEngine() {
        return INSTANCE;
    }

    public AIMSettingService GetSettingService() {
        return mSettingService;
    }

    public synchronized AIMManager GetIMManager(AIMUserId userId) {
        if (userId == null) {
            return null;
        }
        AIMManager manager = mManagers.get(userId);
        if (manager == null) {
            manager = new AIMManager(userId);
            mManagers.put(userId, manager);
        }
        return manager;
    }
}
