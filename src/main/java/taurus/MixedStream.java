/*
 * A remote stream of type "mixed": the server's mix of several participants' streams. Besides
 * what every JsonRemoteStream holds it keeps the current layout (the server's region list of
 * "video.layout" updates) and the ids of the inputs that are active in the mix; observers hear
 * onUpdated when either changes.
 */
package taurus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixedStream extends JsonRemoteStream {
    private JSONArray layout = new JSONArray();
    private List<String> activeInputs = Collections.emptyList();

    MixedStream(JSONObject json) throws JSONException {
        super(json);
    }

    /** A "video.layout" update: the regions of the mix. */
    void setActiveInputs(JSONArray layout) {
        this.layout = layout;
        notifyUpdated();
    }

    /** The ids of the streams that are active in the mix now. */
    void setActiveInputs(List<String> inputs) {
        this.activeInputs = Collections.unmodifiableList(new ArrayList<>(inputs));
        notifyUpdated();
    }

    private void notifyUpdated() {
        for (StreamObserver observer : observers) {
            observer.onUpdated();
        }
    }
}
