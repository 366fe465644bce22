/*
 * A Function2 that binds a protector and two mappers, then passes them with each item to the
 * protector's static newInfoVersion and returns its result.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class TripleFunction implements Function2 {

    private final ConferenceInfoConsistencyProtector protector;
    /**
     * The two mappers are passed in the order they were given to create, so swapping them changes
     * which one newInfoVersion receives first.
     */
    private final Function2 firstMapper;
    private final Function2 secondMapper;

    private TripleFunction(ConferenceInfoConsistencyProtector protector, Function2 firstMapper,
                           Function2 secondMapper) {
        this.protector = protector;
        this.firstMapper = firstMapper;
        this.secondMapper = secondMapper;
    }

    public static Function2 create(ConferenceInfoConsistencyProtector protector, Function2 firstMapper,
                                   Function2 secondMapper) {
        return new TripleFunction(protector, firstMapper, secondMapper);
    }

    @Override
    public Object apply(Object item) {
        // Nothing is cast here, so the item reaches newInfoVersion unchecked.
        return ConferenceInfoConsistencyProtector.newInfoVersion(this.protector, this.firstMapper, this.secondMapper,
                item);
    }
}
