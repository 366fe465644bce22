/*
 * A Supplier bound to one ConferenceInfo that returns its participants on each get call, so it
 * reads them when called, not when the supplier is created.
 */
package taurus;

public final class ParticipantsSupplier implements Supplier {
    private final ConferenceInfo source;

    private ParticipantsSupplier(final ConferenceInfo source) {
        this.source = source;
    }

    public static Supplier create(final ConferenceInfo info) {
        return new ParticipantsSupplier(info);
    }

    @Override
    public Object get() {
        return source.getParticipants();
    }
}
