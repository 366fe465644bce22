/*
 * Holds a ConferenceClient and two JSONObject values until run, which passes them to
 * ConferenceClient.access$17100 instead of the access$16900 target used by JsonPairRunnable.
 */
package taurus;

import org.json.JSONObject;

final class JsonPairRunnableB implements Runnable {
    private final ConferenceClient owner;
    private final JSONObject json1;
    private final JSONObject json2;

    private JsonPairRunnableB(ConferenceClient owner, JSONObject json1, JSONObject json2) {
        this.owner = owner;
        this.json1 = json1;
        this.json2 = json2;
    }

    public static Runnable create(ConferenceClient owner, JSONObject json1, JSONObject json2) {
        return new JsonPairRunnableB(owner, json1, json2);
    }

    @Override
    public void run() {
        // json1 and json2 keep the order given to create, so swapping them at the call site
        // changes which object fills each slot.
        ConferenceClient.access$17100(this.owner, this.json1, this.json2);
    }
}
