/*
 * Adapts a ConnectionResponse from the HttpConnector to NetworkResponse, decoding the body text
 * lazily and exposing a reduced header map.
 */
package taurus;

import anetwork.channel.ConnectionResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyResponse2 implements NetworkResponse {
    private ConnectionResponse response;
    private String body;

    public VolleyResponse2(ConnectionResponse httpResponse) {
        this.response = httpResponse;
    }

    @Override
    public String getContentType() {
        // Returns the body decoded as UTF-8, cached after the first successful decode; a failure
        // is logged and null is returned.
        if (null == body) {
            try {
                body = new String(response.getBytedata(), "UTF-8");
            } catch (Exception e) {
                NetLogger.error("getBody", e.getMessage());
            }
        }
        return body;
    }

    @Override
    public byte[] getBody() {
        return response.getBytedata();
    }

    @Override
    public int getStatusCode() {
        return null == response ? -5 : response.getStatusCode();
    }

    @Override
    public String getReason() {
        return null == response ? "" : response.getDesc();
    }


    /**
     * Keeps only the first value of each header. Debug builds copy every header, while release
     * builds copy only Request-Id.
     */
    @Override
    public Map<String, String> getResponseHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (null != response && null != response.getConnHeadFields()) {
            if(AppContext2.isDebug()){
                for (Map.Entry<String, List<String>> entry : response.getConnHeadFields().entrySet()) {
                    if (null != entry.getValue() && !entry.getValue().isEmpty()) {
                        headers.put(entry.getKey(), entry.getValue().get(0));//返回第一个
                    }
                }
            }else {
                List<String> values = response.getConnHeadFields().get("Request-Id");
                if(null!=values && !values.isEmpty()){
                    headers.put("Request-Id", values.get(0));
                }
            }
        }
        return headers;
    }

}
