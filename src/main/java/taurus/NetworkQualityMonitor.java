/*
 * Tracks how often and for how long the network is reported poor while this listener is started,
 * and adds both figures to the reported metric values. Good and poor network events from the bound
 * McsClient set the weak flag and close or open a weak span. onStart opens a span if the network
 * is already weak, and onStop closes any open span. A weakStartTime of 0 means no span is open.
 */
package taurus;

import android.os.SystemClock;

import java.util.Map;

import org.webrtc.mozi.McsEvent;

import owt.base.McsCode;

public class NetworkQualityMonitor extends BaseStreamListener {

    private boolean weak;

    private long weakStartTime;
    private long weakDuration;

    private int weakCount;

    /**
     * Binds right away. The no-argument constructor relies on setSession to bind when lazy load is
     * enabled.
     */
    @Deprecated
    public NetworkQualityMonitor(McsClient session) {
        listenTo(session);
    }

    public NetworkQualityMonitor() {}

    private void listenTo(McsClient session) {
        session.addListener(new McsClientListenerAdapter() {
            @Override
            public void onEvent(McsEvent event) {
                if (event.getCode() == McsCode.kMcsGoodNetwork.getCode()) {
                    weak = false;
                    // Closing is not gated on isStarted, so a good event always ends any open
                    // span.
                    markWeakEnd();
                } else if (event.getCode() == McsCode.kMcsPoorNetwork.getCode()) {
                    weak = true;
                    // A poor event before start only sets the flag, and onStart then opens the
                    // span.
                    if (isStarted()) {
                        markWeakStart();
                    }
                }
            }
        });
    }

    @Override
    public void setSession(McsClient session) {
        super.setSession(session);
        if (LazyLoadUtils.isLazyLoadEnabledForStream(session)) {
            listenTo(session);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (weak) {
            markWeakStart();
        }
    }

    private void markWeakStart() {
        // The guard keeps repeated poor events from restarting the span or counting twice. Poor at
        // 10000, poor again at 12000 and good at 15000 give a count of 1 and a duration of 5000.
        if (weakStartTime == 0) {
            weakStartTime = SystemClock.elapsedRealtime();
            weakCount++;
        }
    }

    private void markWeakEnd() {
        if (weakStartTime > 0) {
            weakDuration += SystemClock.elapsedRealtime() - weakStartTime;
            weakStartTime = 0;
        }
    }

    public int getWeakCount() {
        return weakCount;
    }

    public long getWeakDuration() {
        return weakDuration;
    }

    @Override
    public void onStop() {
        super.onStop();
        markWeakEnd();
    }

    @Override
    public void reportMetrics(Map<String, String> keys, Map<String, Double> values) {
        super.reportMetrics(keys, values);
        if (values != null) {
            values.put("net_weak_count", (double) getWeakCount());
            values.put("net_weak_duration", (double) getWeakDuration());
        }
    }
}
