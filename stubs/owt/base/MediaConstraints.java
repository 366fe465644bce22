/*
 * Stand-in for the conference media engine's (OWT) media constraints, which no registry serves: the
 * kinds of track an operation applies to, and the constraints a local audio track is made with.
 */
package owt.base;

public final class MediaConstraints {

    public enum TrackKind { AUDIO, VIDEO, AUDIO_AND_VIDEO }

    public static final class AudioTrackConstraints {
    }

    private MediaConstraints() {
    }
}
