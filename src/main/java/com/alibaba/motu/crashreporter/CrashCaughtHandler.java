/*
 * Turns a caught crash into extra report data: the throwable goes to the stack analyzer, and any
 * bundle id it finds is returned under the taurus_crash_bundleId key.
 */
package com.alibaba.motu.crashreporter;

import java.util.HashMap;
import java.util.Map;

import taurus.CrashCaughtListener;
import taurus.StackAnalyzer;

public class CrashCaughtHandler implements CrashCaughtListener {

    public static final String KEY_CRASH_BUNDLE_ID = "taurus_crash_bundleId";

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable e) {
        // Do analysis here.
        StackAnalyzer.AnalysisResult result = StackAnalyzer.analyze(e);

        Map<String, Object> customDatas = new HashMap<String, Object>(1);

        // A missing bundle id leaves the map empty rather than storing a null value.
        if(result.bundleId != null) {
            customDatas.put(KEY_CRASH_BUNDLE_ID, result.bundleId);
        }

        return customDatas;
    }
}
