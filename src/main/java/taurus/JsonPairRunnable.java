/*
 * Captures a ConferenceClient and two JSONObject values so that a later run passes all three, in
 * the same order, to ConferenceClient.access$16900.
 */
package taurus;

import org.json.JSONObject;

final class JsonPairRunnable implements Runnable {
    private final ConferenceClient owner;
    private final JSONObject json1;
    private final JSONObject json2;

    private JsonPairRunnable(ConferenceClient owner, JSONObject json1, JSONObject json2) {
        this.owner = owner;
        this.json1 = json1;
        this.json2 = json2;
    }

    public static Runnable create(ConferenceClient owner, JSONObject json1, JSONObject json2) {
        return new JsonPairRunnable(owner, json1, json2);
    }

    @Override
    public void run() {
        // Both objects go through as the stored references, so edits made to them before run
        // executes are what this call sees.
        ConferenceClient.access$16900(this.owner, this.json1, this.json2);
    }
}
