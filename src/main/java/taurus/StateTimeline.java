/*
 * Stores a capped, time-ordered list of string flags and answers which flag was current before a
 * given time; record() appends only changes and collapses flips less than a second apart.
 */
package taurus;

import android.text.TextUtils;

import java.util.LinkedList;

public class StateTimeline {

    private static final long MAX_SIZE = 2000;
    private static final long DEDUP_WINDOW_MS = 1000;

    private LinkedList<Entry> entries = new LinkedList<>();

    /**
     * Appends a flag only when it differs from the last one; once 2000 entries exist, every
     * further flag is dropped.
     */
    public synchronized void record(String flag) {
        if (entries.size() >= MAX_SIZE) {
            return;
        }
        Entry last = entries.isEmpty() ? null : entries.getLast();
        if (last != null) {
            if (TextUtils.equals(last.text, flag)) {
                return;
            }
            // A change less than a second after the last entry replaces that entry, and nothing is
            // added if this restores the entry before it: ("1", t), ("0", t+5000) then "1" at
            // t+5400 leaves only ("1", t).
            if (ActivityUtils.currentTimeMs() - last.timeMs < DEDUP_WINDOW_MS) {entries.remove(last);
                Entry beforeLast = entries.isEmpty() ? null : entries.getLast();
                if (beforeLast != null && TextUtils.equals(beforeLast.text, flag)) {
                    return;
                }
            }
        }
        Entry tmp = new Entry();
        tmp.timeMs = ActivityUtils.currentTimeMs();
        tmp.text = flag;
        entries.add(tmp);
    }

    /**
     * Scans back from the newest entry for the first one strictly earlier than timeMs; returns
     * null when there is none or the list is empty.
     */
    public synchronized String valueBefore(long timeMs) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            if (entry == null) {
                continue;
            }
            if (entry.timeMs < timeMs) {
                return entry.text;
            }
        }

        return null;
    }

    static class Entry {
        long timeMs;
        String text;
    }
}
