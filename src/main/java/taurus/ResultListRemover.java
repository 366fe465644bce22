/*
 * A Consumer2 that passes each InfoVersion, with a list bound at creation, to the protector's
 * static collectId.
 */
package taurus;

import java.util.List;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultListRemover implements Consumer2 {

    private final List list;

    private ResultListRemover(List list) {
        this.list = list;
    }

    public static Consumer2 create(List list) {
        return new ResultListRemover(list);
    }

    @Override
    public void accept(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast. The bound list is the caller's own
        // object.
        ConferenceInfoConsistencyProtector.collectId(this.list, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
