/*
 * Holds the server URL, token and extra properties passed to join.
 */
package taurus;

import java.util.Map;

public class ClientInfo implements EmptyMarker {
    public String serverUrl;
    public String token;
    public Map<String, String> properties;
}
