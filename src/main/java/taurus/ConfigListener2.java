/*
 * Told when configs of a group (namespace such as "tenant_config") change, with the changed keys
 * and their new values.
 */
package taurus;

import java.util.Map;

public interface ConfigListener2 {
    void onConfigChanged(String group, Map<String, String> changes);
}
