/*
 * Callbacks of the gray-config engine (GaeaService): a changed config map for one scope and name,
 * and whether the engine started.
 */
package com.alibaba.taurus.grayfunc.model;

import java.util.Map;

public interface ConfigServiceDelegate {

    void onConfigChanged(int scope, String name, Map<String, String> config);

    void onConfigServiceStartedSuccess();

    void onConfigServiceStartedFailure(int errorCode, String errorMessage);
}
