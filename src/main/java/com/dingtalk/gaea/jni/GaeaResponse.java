/*
 * Describes one response: a status string, a message id, multi-valued headers and a raw payload,
 * with no defaults beyond null.
 */
package com.dingtalk.gaea.jni;

public final class GaeaResponse {
    public String status;
    public GaeaMessageId messageId;
    public java.util.HashMap<String,java.util.ArrayList<String>> headers;
    public byte[] payload;
    
    public GaeaResponse(String status,
                        GaeaMessageId messageId,
                        java.util.HashMap<String,java.util.ArrayList<String>> headers,
                        byte[] payload) {
        // Fields are stored by reference, so the headers map and payload array are shared with the
        // caller, not copied.
        this.status = status;
        this.messageId = messageId;
        this.headers = headers;
        this.payload = payload;
    }
    
    public GaeaResponse() {
        super();
    }
    
    public String getStatus() {
        return this.status;
    }
    
    public GaeaMessageId getMessageId() {
        return this.messageId;
    }
    
    public java.util.HashMap<String,java.util.ArrayList<String>> getHeaders() {
        return this.headers;
    }
    
    public byte[] getPayload() {
        return this.payload;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GaeaResponse");
        sb.append("{status=").append(status);
        sb.append(",messageId=").append(messageId);
        sb.append(",headers=").append(headers);
        // The payload prints as the array's identity string, not its contents.
        sb.append(",payload=").append(payload);
        sb.append("}");
        return sb.toString();
    }
}
