/*
 * A Consumer2 that passes each InfoVersion, with a list bound at creation, to the protector's
 * static collectNewId.
 */
package taurus;

import java.util.List;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultListAdder implements Consumer2 {

    private final List list;

    private ResultListAdder(List list) {
        this.list = list;
    }

    public static Consumer2 create(List list) {
        return new ResultListAdder(list);
    }

    @Override
    public void accept(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast. The bound list is the caller's own
        // object.
        ConferenceInfoConsistencyProtector.collectNewId(this.list, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
