/*
 * Describes one outgoing request passed to send: a start line, a message id, multi-valued headers,
 * a raw payload, a timeout and a zip flag.
 */
package com.dingtalk.gaea.jni;

public final class GaeaRequest {
    public String startLine;
    public GaeaMessageId messageId;
    /**
     * Each header name maps to a list, so one name can carry several values.
     */
    public java.util.HashMap<String,java.util.ArrayList<String>> headers;
    public byte[] payload;
    /**
     * The no-argument constructor keeps 20000 here, while the full constructor uses whatever
     * timeout it is given, including 0.
     */
    public long timeout = 20000;
    public boolean hasZip = false;
    
    public GaeaRequest(String startLine,
                       GaeaMessageId messageId,
                       java.util.HashMap<String,java.util.ArrayList<String>> headers,
                       byte[] payload,
                       long timeout,
                       boolean hasZip) {
        this.startLine = startLine;
        this.messageId = messageId;
        this.headers = headers;
        this.payload = payload;
        this.timeout = timeout;
        this.hasZip = hasZip;
    }
    
    public GaeaRequest() {
        super();
    }
    
    public String getStartLine() {
        return this.startLine;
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
    
    public long getTimeout() {
        return this.timeout;
    }
    
    public boolean getHasZip() {
        return this.hasZip;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GaeaRequest");
        sb.append("{startLine=").append(startLine);
        sb.append(",messageId=").append(messageId);
        sb.append(",headers=").append(headers);
        // A byte array appends its default identity string, not its bytes, so the payload content
        // never appears in this output.
        sb.append(",payload=").append(payload);
        sb.append(",timeout=").append(timeout);
        sb.append(",hasZip=").append(hasZip);
        sb.append("}");
        return sb.toString();
    }
}
