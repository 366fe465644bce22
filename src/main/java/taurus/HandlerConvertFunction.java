/*
 * Function turning one entry of a "query-<type>" reply into its info object through
 * ConferenceInfoConsistencyProtectorSimple$3$1.describeData of the running task.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class HandlerConvertFunction implements Function {
    private final ConferenceInfoConsistencyProtectorSimple$3$1 task;

    private HandlerConvertFunction(ConferenceInfoConsistencyProtectorSimple$3$1 task) {
        this.task = task;
    }

    public static Function create(ConferenceInfoConsistencyProtectorSimple$3$1 task) {
        return new HandlerConvertFunction(task);
    }

    @Override
    public Object apply(Object item) {
        return ConferenceInfoConsistencyProtectorSimple$3$1.describeData(task, (JSONObject) item);
    }
}
