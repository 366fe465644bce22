/*
 * Control over a session's local media sources (microphone mute, camera capture and its
 * state); AudioMuteController is the client's implementation, handed out by the media client and
 * the session.
 */
package taurus;

public interface MediaControl {

    int getState();

    int queryState(boolean start);

    int queryStateWithOptions(boolean start, Callback3 options);

    void setMuted(boolean muted);

    void setEnabled(boolean enabled);

    void setMutedWithOptions(boolean muted, Callback3 callback);

    void applySource(CameraIntent intent, Callback3 callback);

    void setState(int state);

    void setLocked(boolean locked);

    void setHidden(boolean hidden);

    boolean isMuted();

    boolean isActive();

    boolean isLocked();

    boolean isHidden();

    int getCount();

    /** Turns the camera's beautify effect on or off (CaptureService.setCapturing). */
    void setBeautifyEnabled(boolean enabled);

    boolean isBeautifyEnabled();
}
