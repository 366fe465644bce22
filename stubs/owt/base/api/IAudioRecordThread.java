/*
 * Stand-in for the conference media engine's (OWT) screen-audio recording thread, which no
 * registry serves: records the audio of a media projection into the engine.
 */
package owt.base.api;

public interface IAudioRecordThread {

    /** Asked before the media projection is stopped; true lets it stop. */
    interface MediaProjectionStopInterceptor {
        boolean onMediaProjectionNeedStop(String id);
    }

    void enableSetMode(boolean enable);

    void start();

    String getMediaProjectionId();

    void setMediaProjectionStopInterceptor(MediaProjectionStopInterceptor interceptor);

    void stopThread();

    void stopMediaProjection();

    void enable(boolean enable);
}
