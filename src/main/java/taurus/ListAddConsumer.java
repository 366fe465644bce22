/*
 * A Consumer that passes each item, together with a target list and a mapper bound at creation,
 * to the protector's static addMappedId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ListAddConsumer implements Consumer {

    private final List list;
    private final Function mapper;

    private ListAddConsumer(List list, Function mapper) {
        this.list = list;
        this.mapper = mapper;
    }

    public static Consumer create(List list, Function mapper) {
        return new ListAddConsumer(list, mapper);
    }

    @Override
    public void accept(Object item) {
        // This class never calls the mapper itself; it is applied only through addMappedId. The
        // list is held by reference.
        ConferenceInfoConsistencyProtector.addMappedId(this.list, this.mapper, item);
    }
}
