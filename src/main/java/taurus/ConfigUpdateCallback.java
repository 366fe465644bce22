/*
 * Told when the configs of a namespace that it was registered for change (AbilityConfig
 * .registerListener), with the namespace and its new key-values.
 */
package taurus;

import java.util.Map;

public interface ConfigUpdateCallback {

    void onConfigUpdate(String namespace, Map<String, String> configs);
}
