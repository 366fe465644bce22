/*
 * Participant identity of id, role and user plus a version, built directly or from JSON.
 * Its StreamController listeners are kept in an optional list, and notifyObservers calls onChanged on each.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteParticipantImpl implements StreamController {
    private List<StreamController.StreamListener> observers;
    public final String id;
    public final String role;
    public final String user;
    private long version;

    public RemoteParticipantImpl(String id, String role, String user, long version) {
        this.id = id;
        this.role = role;
        this.user = user;
        this.version = version;
    }

    /**
     * id, role and user are required and throw JSONException if missing; ver is optional and
     * becomes 0 when absent.
     */
    RemoteParticipantImpl(JSONObject jSONObject) throws JSONException {
        this.id = jSONObject.getString("id");
        this.role = jSONObject.getString("role");
        this.user = jSONObject.getString("user");
        this.version = jSONObject.optLong("ver");
    }

    @Override
    public void addListener(StreamController.StreamListener participantListener) {
        // Created on first add; removeListener and notifyObservers treat a null list as empty.
        if (this.observers == null) {
            this.observers = new ArrayList();
        }
        this.observers.add(participantListener);
    }

    @Override
    public void removeListener(StreamController.StreamListener participantListener) {
        if (this.observers != null) {
            this.observers.remove(participantListener);
        }
    }

    void notifyObservers() {
        if (this.observers != null) {
            for (StreamController.StreamListener listener : this.observers) {
                listener.onChanged();
            }
        }
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getLabel() {
        return this.user;
    }

    public long getVersion() {
        return this.version;
    }
}
