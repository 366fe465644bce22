/*
 * Holds the code, reason and extra message describing an event, all as strings; the no-argument
 * constructor leaves each field null.
 */
package com.dingtalk.gaea.jni;

public final class EventDetailInfo {
    public String code;
    public String reason;
    public String extMessage;
    
    public EventDetailInfo(String code,
                           String reason,
                           String extMessage) {
        this.code = code;
        this.reason = reason;
        this.extMessage = extMessage;
    }
    
    public EventDetailInfo() {
        super();
    }
    
    public String getCode() {
        return this.code;
    }
    
    public String getReason() {
        return this.reason;
    }
    
    public String getExtMessage() {
        return this.extMessage;
    }
    
    @Override
    public String toString() {
        // Null fields print as the word null, so code 7 with nothing else set gives
        // EventDetailInfo{code=7,reason=null,extMessage=null}.
        StringBuilder sb = new StringBuilder();
        sb.append("EventDetailInfo");
        sb.append("{code=").append(code);
        sb.append(",reason=").append(reason);
        sb.append(",extMessage=").append(extMessage);
        sb.append("}");
        return sb.toString();
    }
}
