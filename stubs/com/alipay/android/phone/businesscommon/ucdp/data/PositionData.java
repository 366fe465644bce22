/*
 * Stand-in for PositionData of the Alipay UCDP (ad/content delivery) SDK (outside code that no registry serves):
 * per-position entries (sequence, flag) looked up by position code.
 */
package com.alipay.android.phone.businesscommon.ucdp.data;

import java.util.concurrent.ConcurrentHashMap;

public class PositionData {
    public static class Entry {
        public int sequence;
        public boolean flag;
    }

    private final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<>();

    public Entry getEntry(String positionCode) {
        return positionCode == null ? null : entries.get(positionCode);
    }

    public void putEntry(String positionCode, Entry entry) {
        if (positionCode != null && entry != null) {
            entries.put(positionCode, entry);
        }
    }
}
