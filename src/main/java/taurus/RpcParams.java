/*
 * Transport options of one RPC: whether it may be retried, the payload type (1 JSON, 0 the
 * default binary form), the codec of the body, the timeout in milliseconds (0: the transport's
 * own) and the extra request headers that put adds.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class RpcParams {

    public boolean retry = true;
    public int payloadType;
    public int codecType;
    public long timeout;
    public Map<String, String> requestType = new HashMap<String, String>();

    public void put(String key, String value) {
        requestType.put(key, value);
    }
}
