/*
 * Holds a ConferenceClient and one JSONObject; run passes both to ConferenceClient.access$17000,
 * so the work happens on whichever thread runs it, not where it was created.
 */
package taurus;

import org.json.JSONObject;

final class JsonRunnableB implements Runnable {
    private final ConferenceClient owner;
    private final JSONObject json;

    private JsonRunnableB(ConferenceClient owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    public static Runnable create(ConferenceClient owner, JSONObject json) {
        return new JsonRunnableB(owner, json);
    }

    @Override
    public void run() {
        ConferenceClient.access$17000(this.owner, this.json);
    }
}
