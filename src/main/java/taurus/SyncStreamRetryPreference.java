/*
 * Pairs two SyncExponentialPreference settings, one held as dataExponential and one as
 * rebaseExponential. Both stay null when the no-argument constructor is used.
 */
package taurus;

public final class SyncStreamRetryPreference {
    public SyncExponentialPreference dataExponential = null;
    public SyncExponentialPreference rebaseExponential = null;

    public SyncStreamRetryPreference(SyncExponentialPreference dataExponential, SyncExponentialPreference rebaseExponential) {
        this.dataExponential = dataExponential;
        this.rebaseExponential = rebaseExponential;
    }

    public SyncStreamRetryPreference() {
        // just a simple constructor do nothing;
    }

    public SyncExponentialPreference getDataExponential() {
        return dataExponential;
    }

    public SyncExponentialPreference getRebaseExponential() {
        return rebaseExponential;
    }

    @Override
    public String toString() {
        // Each nested preference prints through its own toString, and a null one prints as null.
        return "SyncStreamRetryPreference{" +
                "dataExponential=" + dataExponential +
                ",rebaseExponential=" + rebaseExponential +
                "}";
    }
}
