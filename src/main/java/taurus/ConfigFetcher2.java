/*
 * Fetches values by key from a namespace for the meeting core (registered in BeanContext by
 * TeleConfMoziHelper): ConfControlService2 reads the group nicknames of invited users with the
 * conversation id as the namespace and the user ids as the keys. A missing key is absent from
 * the map.
 */
package taurus;

import java.util.List;
import java.util.Map;

public interface ConfigFetcher2 {

    void fetchConfigsAsync(String namespace, List<String> keys, Callback3<Map<String, String>> callback);

    Map<String, String> fetchConfigs(String namespace, List<String> keys);
}
