/*
 * Contract for a per-key store of data items and the videos built from them, with visibility and
 * next-video navigation; AbstractVideoCache implements it, and RecyclerVideoController drives it.
 */
package taurus;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface VideoCache<VideoData, Video> {
    
    Collection<String> getKeys();

    Collection<Video> removeData(String key, VideoData item);

    /**
     * Returns the videos replaced by the update, or null when there are none to handle.
     */
    Collection<Video> setData(String key, List<VideoData> data);

    List<Video> evictKey(String key);

    Collection<Video> addData(String key, VideoData item);

    List<Video> getVideos(String key);

    Map<String, List<Video>> drainAll();

    Video getNext(String key, Video video);

    List<Video> getVisible(String key);

    boolean isPlayFirst();

    Video getLast(String key);

    Video getNextVisible(String key, Video video);

    Video resetAndGetFirst(String key);

    Video removeVideo(String key, Video video);

    boolean containsVideo(String key, Video video);
    
    int getPosition(String key, Video video);
    
    DataHolder<VideoData> getHolder(String key, Video video);
    
    /**
     * Wraps the data item a video was built from, for use in visibility checks.
     */
    class DataHolder<VideoData> {
        
        private final VideoData data;
        
        public DataHolder(VideoData data) {
            this.data = data;
        }
        
        public VideoData getData() {
            return data;
        }
    }
}
