/*
 * Collects one SignalSocketEvent per connection attempt. start() opens a fresh event filled from
 * the URI, setError() marks it failed, and stop() marks it succeeded, reports it through
 * McsStatistic.onEvent and discards it. Calls made before start() or after stop() do nothing.
 */
package taurus;

import java.net.URI;

import owt.base.statistics.McsStatistic;

public class SignalingSocketStatistics {
    private static final String TAG = "SignalingSocketObserver";
    private SignalSocketEvent stats;
    private URI uri;

    public SignalingSocketStatistics(URI uri) {
        this.uri = uri;
    }

    public void start() {
        this.stats = new SignalSocketEvent();
        if (this.uri != null) {
            this.stats.host = this.uri.getHost();
            this.stats.errorCode = this.uri.getPort();
        }
    }

    public void stop() {
        if (this.stats != null) {
            this.stats.succeeded = true;
            McsStatistic.onEvent(this.stats);
            this.stats = null;
        }
    }

    public void setError(String error) {
        if (this.stats != null) {
            this.stats.succeeded = false;
            this.stats.url = error;
        }
    }
}
