/*
 * A Function that binds a protector and two mappers, then passes them with each item to the
 * protector's static newInfoVersion and returns its result.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class TripleFunction implements Function {

    private final ConferenceInfoConsistencyProtector protector;
    /**
     * The two mappers are passed in the order they were given to create, so swapping them changes
     * which one newInfoVersion receives first.
     */
    private final Function firstMapper;
    private final Function secondMapper;

    private TripleFunction(ConferenceInfoConsistencyProtector protector, Function firstMapper,
                           Function secondMapper) {
        this.protector = protector;
        this.firstMapper = firstMapper;
        this.secondMapper = secondMapper;
    }

    public static Function create(ConferenceInfoConsistencyProtector protector, Function firstMapper,
                                   Function secondMapper) {
        return new TripleFunction(protector, firstMapper, secondMapper);
    }

    @Override
    public Object apply(Object item) {
        // Nothing is cast here, so the item reaches newInfoVersion unchecked.
        return ConferenceInfoConsistencyProtector.newInfoVersion(this.protector, this.firstMapper, this.secondMapper,
                item);
    }
}
