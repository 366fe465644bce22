/*
 * A Consumer that passes each InfoVersion, with a list bound at creation, to the protector's
 * static collectNewId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultListAdder implements Consumer {

    private final List list;

    private ResultListAdder(List list) {
        this.list = list;
    }

    public static Consumer create(List list) {
        return new ResultListAdder(list);
    }

    @Override
    public void accept(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast. The bound list is the caller's own
        // object.
        ConferenceInfoConsistencyProtector.collectNewId(this.list, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
