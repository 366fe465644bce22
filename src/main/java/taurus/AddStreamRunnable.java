/*
 * Captures a ConferenceClient and a JSONObject so that run later calls doAddStream on that client,
 * the same call SessionSdpCallback makes, but from a Runnable.
 */
package taurus;

import org.json.JSONObject;

final class AddStreamRunnable implements Runnable {
    private final ConferenceClient owner;
    private final JSONObject json;

    private AddStreamRunnable(ConferenceClient owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    public static Runnable create(ConferenceClient owner, JSONObject json) {
        return new AddStreamRunnable(owner, json);
    }

    @Override
    public void run() {
        this.owner.doAddStream(this.json);
    }
}
