/*
 * Callback of a "query-<type>" fetch of full infos during a refresh of the asynchronous protector:
 * it keeps the protector, the info type, the total version the diff was computed against, the
 * caller's callback and the operation label for logs, and hands a reply to
 * ConferenceInfoConsistencyProtectorAsync$7$1 on the protector's executor; a failure goes straight
 * to the caller's callback on that executor.
 */
package owt.conference;

import java.util.List;

import org.json.JSONObject;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OwtError;

public class ConferenceInfoConsistencyProtectorAsync$7 implements ActionCallback<JSONObject> {
    final ConferenceInfoConsistencyProtectorAsync protector;
    final ConferenceInfoConsistencyProtectorAsync.InfoType type;
    final long version;
    final ActionCallback<List<JSONObject>> callback;
    final String category;

    ConferenceInfoConsistencyProtectorAsync$7(ConferenceInfoConsistencyProtectorAsync protector,
            ConferenceInfoConsistencyProtectorAsync.InfoType type, long version,
            ActionCallback<List<JSONObject>> callback, String category) {
        this.protector = protector;
        this.type = type;
        this.version = version;
        this.callback = callback;
        this.category = category;
    }

    @Override
    public void onSuccess(JSONObject result) {
        protector.executor.execute(new ConferenceInfoConsistencyProtectorAsync$7$1(this, result));
    }

    @Override
    public void onFailure(OwtError error) {
        ActionCallbackUtil.onFail(callback, protector.executor, error);
    }
}
