/*
 * Stateless singleton that maps a remote participant to the key user/id, used for the
 * participants_on_join attribute; user u1 with id 7 gives "u1/7".
 */
package taurus;

import java.util.function.Function;

final class ParticipantKeyFunction implements Function<RemoteParticipantImpl, String> {
    private static final ParticipantKeyFunction INSTANCE = new ParticipantKeyFunction();

    private ParticipantKeyFunction() {
    }

    public static Function<RemoteParticipantImpl, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(RemoteParticipantImpl participant) {
        return participant.user + "/" + participant.id;
    }
}
