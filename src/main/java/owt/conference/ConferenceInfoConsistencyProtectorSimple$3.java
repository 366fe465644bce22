/*
 * Callback of a "query-<type>" fetch of full infos during a refresh: it keeps the info type, the
 * total version the diff was computed against, the caller's callback and a label for logs, and
 * hands a reply to ConferenceInfoConsistencyProtectorSimple$3$1 on the protector's executor; a
 * failure goes straight to the caller's callback on that executor.
 */
package owt.conference;

import java.util.List;

import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OwtError;

public class ConferenceInfoConsistencyProtectorSimple$3 implements ActionCallback<JSONObject> {
    final ConferenceInfoConsistencyProtectorSimple outer;
    final ConferenceInfoConsistencyProtectorSimple.InfoType infoType;
    final long version;
    final ActionCallback<List<JSONObject>> callback;
    final String label;

    ConferenceInfoConsistencyProtectorSimple$3(ConferenceInfoConsistencyProtectorSimple outer,
            ConferenceInfoConsistencyProtectorSimple.InfoType infoType, long version,
            ActionCallback<List<JSONObject>> callback, String label) {
        this.outer = outer;
        this.infoType = infoType;
        this.version = version;
        this.callback = callback;
        this.label = label;
    }

    @Override
    public void onSuccess(JSONObject result) {
        outer.executor.execute(new ConferenceInfoConsistencyProtectorSimple$3$1(this, result));
    }

    @Override
    public void onFailure(OwtError error) {
        ActionCallbackUtil.onFail(callback, outer.executor, error);
    }
}
