/*
 * Lets the controller start, stop or reveal videos, ask whether one is playable, and read the
 * visible limit.
 */
package taurus;

public interface VideoPlayback<Video> {
    
    int getVisibleLimit();
    
    boolean isPlayable(Video video);
    
    void onVisible(VideoFeedController<?, Video> feedController, Video video, String key);
    
    void stopPlayback(Video video);
    
    void startPlayback(VideoFeedController<?, Video> feedController, Video video, String key);
}
