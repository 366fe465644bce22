package com.dingtalk.gaea.jni;

/**
 * Couples an EventType with optional detail text describing one event.
 */
public final class EventInfo {
    public EventType eventType = EventType.TYPE_UNKNOWN;
    public EventDetailInfo eventDetail;
    
    public EventInfo(EventType eventType,
                     EventDetailInfo eventDetail) {
        // A null type keeps the TYPE_UNKNOWN default, so eventType is never null after this
        // constructor; eventDetail may still be null.
        if(eventType != null)
        	this.eventType = eventType;
        this.eventDetail = eventDetail;
    }
    
    public EventInfo() {
        super();
    }
    
    public EventType getEventType() {
        return this.eventType;
    }
    
    public EventDetailInfo getEventDetail() {
        return this.eventDetail;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EventInfo");
        sb.append("{eventType=").append(eventType);
        sb.append(",eventDetail=").append(eventDetail);
        sb.append("}");
        return sb.toString();
    }
}
