/*
 * Operations a feed uses to push per-key data changes and to show, remove or refresh videos;
 * RecyclerVideoController carries them out on the main thread.
 */
package taurus;

import java.util.Collection;
import java.util.List;

public interface VideoFeedController<VideoData, Video> {
    
    Collection<String> getKeys();
    
    List<Video> getVideos(String key);
    
    void refreshAll();
    
    void setData(VideoData data, String key);
    
    void addData(VideoData data, String key);
    
    void addDataWithRefresh(VideoData data, String key, boolean refresh);
    
    void refresh(String key);
    
    void showVideo(Video video, String key);
    
    void removeVideo(Video video, String key);
}
