/*
 * A Consumer that passes each InfoVersion, with a list bound at creation, to the protector's
 * static collectId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultListRemover implements Consumer {

    private final List list;

    private ResultListRemover(List list) {
        this.list = list;
    }

    public static Consumer create(List list) {
        return new ResultListRemover(list);
    }

    @Override
    public void accept(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast. The bound list is the caller's own
        // object.
        ConferenceInfoConsistencyProtector.collectId(this.list, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
