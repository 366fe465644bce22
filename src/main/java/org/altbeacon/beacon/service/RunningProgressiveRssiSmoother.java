/*
 * Keeps the recent RSSI readings of each beacon (by address) for the strength steps: addSignal
 * records one reading with its time, onMoving marks when the phone last moved, and
 * getMatchCountScannedAfterMoving answers the readings of a beacon taken since then (at most the
 * last MAX_SIGNALS), null when there are none.
 */
package org.altbeacon.beacon.service;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RunningProgressiveRssiSmoother {

    static final int MAX_SIGNALS = 20;

    /**
     * One reading: the RSSI and when it was taken (elapsedRealtime, ms).
     */
    public static class Signal {
        public final double value;
        public final long timestamp;

        public Signal(double value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    private final Map<String, LinkedList<Signal>> signals = new HashMap<String, LinkedList<Signal>>();

    private long movedAt;

    public synchronized void addSignal(String address, double rssi) {
        LinkedList<Signal> list = signals.get(address);
        if (list == null) {
            list = new LinkedList<Signal>();
            signals.put(address, list);
        }
        list.add(new Signal(rssi, SystemClock.elapsedRealtime()));
        while (list.size() > MAX_SIGNALS) {
            list.removeFirst();
        }
    }

    public synchronized void onMoving() {
        movedAt = SystemClock.elapsedRealtime();
    }

    public synchronized List<Signal> getMatchCountScannedAfterMoving(String address) {
        LinkedList<Signal> list = signals.get(address);
        if (list == null) {
            return null;
        }
        List<Signal> result = new ArrayList<Signal>();
        for (Signal signal : list) {
            if (signal.timestamp >= movedAt) {
                result.add(signal);
            }
        }
        return result.isEmpty() ? null : result;
    }
}
