/*
 * A Consumer2 that passes each item, together with a target list and a mapper bound at creation,
 * to the protector's static addMappedId.
 */
package taurus;

import java.util.List;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ListAddConsumer implements Consumer2 {

    private final List list;
    private final Function2 mapper;

    private ListAddConsumer(List list, Function2 mapper) {
        this.list = list;
        this.mapper = mapper;
    }

    public static Consumer2 create(List list, Function2 mapper) {
        return new ListAddConsumer(list, mapper);
    }

    @Override
    public void accept(Object item) {
        // This class never calls the mapper itself; it is applied only through addMappedId. The
        // list is held by reference.
        ConferenceInfoConsistencyProtector.addMappedId(this.list, this.mapper, item);
    }
}
