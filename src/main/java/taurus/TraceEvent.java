/*
 * Captures one traced signaling exchange. The constructor stamps the start time and pulls the
 * trace id and a payload string from the message. recordValues stamps the end and formats the
 * result, and toRecord packs everything into a SignalingEvent. Calling toRecord before
 * recordValues leaves durationMs and result null.
 */
package taurus;

import org.json.JSONException;
import org.json.JSONObject;

import owt.base.CheckCondition;

public final class TraceEvent {
    private final String category;
    private final Long ownerId;
    private final Long startTime;
    private Long durationMs;
    private Long endTime;
    private String traceId;
    private String payload;
    private String result;
    private String tag;

    public TraceEvent(String category, Long ownerId, JSONObject json, String tag) {
        this.category = category;
        this.ownerId = ownerId;
        this.startTime = System.currentTimeMillis();
        this.tag = tag;
        try {
            traceId = json.getString("trace-id");
            JSONObject dataObj = json.getJSONObject("data");
            if (dataObj != null) {
                // For this category, when a signaling type exists, the payload keeps only the data
                // id and the signaling type instead of the whole data object.
                if (category == "soac") {
                    if (dataObj.getJSONObject("signaling") != null) {
                        if (dataObj.getJSONObject("signaling").getString("type") != null) {
                            String signalingType = dataObj.getJSONObject("signaling").getString("type");
                            payload = "[{\"id\": " + dataObj.getString("id") + ", \"signaling\": {\"type\": \"" + signalingType + "\"}}]";
                        } else {
                            payload = dataObj.toString();
                        }
                    } else {
                        payload = dataObj.toString();
                    }
                } else {
                    payload = dataObj.toString();
                }
                payload.replaceAll("\"", "\\\"");
            }
        } catch (JSONException ex) {
            // A missing trace-id or data key ends parsing here and leaves traceId or payload null.
            CheckCondition.DCHECK(ex);
        }
    }

    /**
     * The first argument is quoted and later non-null ones are appended raw, so ("ok", 3, null)
     * gives ["ok", 3]. An empty argument list gives [].
     */
    public void recordValues(Object... args) {
        endTime = System.currentTimeMillis();
        durationMs = endTime - startTime;
        if (args != null) {
            result = "[";
            int ii = 0;
            if (args.length > 0) {
                result = "[" + '"' + String.valueOf(args[0]) + '"';
                ii = 1;
            }
            for (int i = ii; i < args.length; i++) {
                if (args[i] != null) {
                    result += ", " + args[i].toString();
                }
            }
            result += "]";
            result.replaceAll("\"", "\\\"");
        }
    }

    public SignalingEvent toRecord() {
        return new SignalingEvent(category, ownerId, traceId, durationMs, payload, result, tag);
    }
}
