/*
 * One navigation request from the Flutter page router: the page url, its parameters and the
 * unique (engine) id of the page.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class NavigationRequest {
    private final String url;
    private final String uniqueId;
    private final Map<String, Object> params;

    public NavigationRequest(String url, String uniqueId, Map<String, Object> params) {
        this.url = url;
        this.uniqueId = uniqueId;
        this.params = params == null ? new HashMap<>() : params;
    }

    public String getUrl() {
        return url;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /** Never null: an empty map when the request has no parameters. */
    public Map<String, Object> getParams() {
        return params;
    }
}
