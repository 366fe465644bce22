/*
 * A Function that resolves each JSON item through the static resolveItem call, using the single
 * resolver captured at creation.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class ItemResolveFunction implements Function {
    private final ConferenceInfoConsistencyProtectorSimple$3$1 resolver;

    private ItemResolveFunction(final ConferenceInfoConsistencyProtectorSimple$3$1 resolver) {
        this.resolver = resolver;
    }

    public static Function create(final ConferenceInfoConsistencyProtectorSimple$3$1 resolver) {
        return new ItemResolveFunction(resolver);
    }

    @Override
    public Object apply(final Object item) {

        // The captured resolver is passed explicitly because resolveItem is static. A
        // non-JSONObject item throws ClassCastException.
        return ConferenceInfoConsistencyProtectorSimple$3$1.resolveItem(resolver, (JSONObject) item);
    }
}
