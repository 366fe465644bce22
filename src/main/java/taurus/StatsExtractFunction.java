/*
 * A single shared, stateless Function2 that casts its argument to RemoteParticipantImpl and
 * returns that participant's version. Any other argument type throws ClassCastException.
 */
package taurus;

public final class StatsExtractFunction implements Function2 {
    private static final StatsExtractFunction INSTANCE = new StatsExtractFunction();

    private StatsExtractFunction() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object rawStats) {

        final RemoteParticipantImpl value = (RemoteParticipantImpl) rawStats;

        return value.getVersion();
    }
}
