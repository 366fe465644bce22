/*
 * A Consumer that passes each InfoVersion, with a list bound at creation, to the protector's
 * static addIdForRemoval.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultListConsumer implements Consumer {

    private final List list;

    private ResultListConsumer(List list) {
        this.list = list;
    }

    public static Consumer create(List list) {
        return new ResultListConsumer(list);
    }

    @Override
    public void accept(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast. The list is the caller's own object and
        // is not copied.
        ConferenceInfoConsistencyProtector.addIdForRemoval(this.list, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
