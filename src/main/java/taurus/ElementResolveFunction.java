/*
 * A Function that resolves each JSON element through the static resolveElement call, using the
 * one resolver fixed at creation.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class ElementResolveFunction implements Function {
    private final ConferenceInfoConsistencyProtectorSimple$3$1 resolver;

    private ElementResolveFunction(final ConferenceInfoConsistencyProtectorSimple$3$1 resolver) {
        this.resolver = resolver;
    }

    public static Function create(final ConferenceInfoConsistencyProtectorSimple$3$1 resolver) {

        return new ElementResolveFunction(resolver);
    }

    @Override
    public Object apply(final Object element) {
        // The resolver is passed explicitly because resolveElement is static. An argument that is
        // not a JSONObject throws ClassCastException here.
        return ConferenceInfoConsistencyProtectorSimple$3$1.resolveElement(resolver,
            (JSONObject) element);
    }
}
