/*
 * Supplies the participants version of one ConferenceInfo, reading it on every get call rather
 * than capturing it when the supplier is created.
 */
package taurus;

public final class SourceIdSupplier implements Supplier {
    private final ConferenceInfo source;

    private SourceIdSupplier(final ConferenceInfo source) {
        this.source = source;
    }

    public static Supplier create(final ConferenceInfo info) {
        return new SourceIdSupplier(info);
    }

    @Override
    public Object get() {
        return source.getParticipantsVersion();
    }
}
