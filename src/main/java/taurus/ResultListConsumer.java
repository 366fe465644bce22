/*
 * A Consumer2 that passes each InfoVersion, with a list bound at creation, to the protector's
 * static addIdForRemoval.
 */
package taurus;

import java.util.List;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultListConsumer implements Consumer2 {

    private final List list;

    private ResultListConsumer(List list) {
        this.list = list;
    }

    public static Consumer2 create(List list) {
        return new ResultListConsumer(list);
    }

    @Override
    public void accept(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast. The list is the caller's own object and
        // is not copied.
        ConferenceInfoConsistencyProtector.addIdForRemoval(this.list, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
