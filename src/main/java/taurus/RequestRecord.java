/*
 * A plain mutable holder for one logged call, with public fields that RequestLogger fills in.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class RequestRecord {
    public boolean success;
    public String url;
    public String method;
    public long startTime;
    public long endTime;
    public Map<String, String> requestHeaders;
    public Map<String, Object> requestParams;
    public String responseBody;
    public HashMap<String, String> responseHeaders;
    public RequestRecord() {
    }
}
