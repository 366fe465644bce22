package com.dingtalk.gaea.jni;

/**
 * Enumerates connection event kinds, each bound to a fixed integer code that forValue maps back to
 * its constant.
 */
public enum EventType {
    TYPE_UNKNOWN(100),
    TYPE_START_CONNECT(101),
    TYPE_CONNECT_FAIL(102),
    TYPE_DISCONNECT(103),
    TYPE_ERROR(104);
    public static EventType forValue(int i) {
        // Returns null for codes with no constant, for example forValue(105) or forValue(0).
        return sValueToEnumMap.get(i);
    }
   
    private final int value;
    
    private static final java.util.Map<Integer, EventType> sValueToEnumMap;
    static {
        sValueToEnumMap = new java.util.HashMap<Integer, EventType>();
        for (EventType e : java.util.EnumSet.allOf(EventType.class)) {
            sValueToEnumMap.put(e.value, e);
        }
    }
    
    EventType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
}
