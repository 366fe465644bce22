/*
 * A single shared, stateless Function that casts its argument to RemoteParticipantImpl and
 * returns that participant's version. Any other argument type throws ClassCastException.
 */
package taurus;

import java.util.function.Function;

public final class StatsExtractFunction implements Function {
    private static final StatsExtractFunction INSTANCE = new StatsExtractFunction();

    private StatsExtractFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object rawStats) {

        final RemoteParticipantImpl value = (RemoteParticipantImpl) rawStats;

        return value.getVersion();
    }
}
