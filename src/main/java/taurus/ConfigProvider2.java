/*
 * Host lookup that returns string settings for a named group.
 */
package taurus;

import java.util.Map;

public interface ConfigProvider2 {
    Map<String, String> getConfigsByGroup(String group);
}
